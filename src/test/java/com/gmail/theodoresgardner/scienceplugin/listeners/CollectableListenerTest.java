/*
 * Drives the collectable listener through player clicks on chests. With the permission
 * science.collector, a click on a chest inside a collectable region fills the held empty shulker
 * box with one paper card per stack in the chest, uses one plain paper per card and names the box.
 * The tests cover names taken from a named chest or a nearby sign, double chests, the cases where
 * nothing is collected, cancelled clicks in creative mode, and what a card's text contains.
 */
package com.gmail.theodoresgardner.scienceplugin.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gmail.theodoresgardner.scienceplugin.PluginTest;

import java.io.IOException;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.bukkit.block.Container;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CollectableListenerTest extends PluginTest {

    /** A chest in the collectable region "museum" holding two stacks, a nearby sign, an empty held box and five papers. */
    @BeforeEach
    void museum() throws IOException {
        set("collectableRegions", "world|museum", "collectableMaterialBlacklist", "DIRT");
        // lobby is a region not listed in collectableRegions, so chests there are inside a region
        // that is not collectable; only the sign at 1 1 2 is next to the chest.
        run("region world museum 0 0 0 10 10 10", "region world lobby 20 0 0 30 10 10",
                "setblock world 1 1 1 CHEST", "setblock world 1 1 2 OAK_SIGN Fossil| |Hall", "setblock world 3 3 3 OAK_SIGN Far",
                "put world 1 1 1 0 DIAMOND_SWORD 3", "put world 1 1 1 4 STONE 1 §aShiny rock",
                "give SHULKER_BOX 1", "give PAPER 5");
    }

    private static ItemStack held() {
        // Slot 0 holds the shulker box from the first give and slot 1 the papers from the second.
        return SERVER.getPlayer().getInventory().getItem(0);
    }

    private static Container heldBox() {
        // The box's contents are reached through the block state stored in the item's meta, read
        // again on every call.
        return (Container) ((BlockStateMeta) held().getItemMeta()).getBlockState();
    }

    private static Inventory box() {
        return heldBox().getInventory();
    }

    private static String name(ItemStack stack) {
        return stack.getItemMeta().getDisplayName();
    }

    private static int papers() {
        return SERVER.getPlayer().getInventory().getItem(1).getAmount();
    }

    @Test
    void leftClickFillsTheEmptyBoxWithACardPerStackAndTakesAPaperPerCard() {
        run("perm science.collector", "click world 1 1 1");
        // A card for an unnamed stack shows the material name with (Vanilla), then a grey italic
        // (Placeholder), then the count when it is above one: three swords give (x3).
        assertEquals("Diamond Sword (Vanilla)§r§7§o (Placeholder) (x3)", name(box().getItem(0)));
        // A custom-named stack keeps its name in place of the material name, and its card goes in
        // the same slot, 4, as the stack.
        assertEquals("§aShiny rock§r§7§o (Placeholder)", name(box().getItem(4)));
        assertEquals(Material.PAPER, box().getItem(4).getType());
        // Two stacks give two cards, so 5 papers drop to 3.
        assertEquals(3, papers());
        // With no named chest, the box takes the adjacent sign's text: its lines joined by one
        // space, with the blank middle line dropped.
        assertEquals("Fossil Hall", name(held()));
    }

    @Test
    void aNamedChestNamesTheBoxAndItsBlockBeforeAnySign() {
        run("setblock world 3 1 1 CHEST Trilobites", "put world 3 1 1 0 STONE 1", "perm science.collector", "click world 3 1 1");
        // The chest's own name wins over the sign next to it at 1 1 2, and it is set on both the
        // item and the stored block state.
        assertEquals("Trilobites", name(held()));
        assertEquals("Trilobites", heldBox().getCustomName());
    }

    @Test
    void aDoubleChestGivesCardsForTheClickedHalfOnly() {
        // The chest at 0 1 1 pairs with the one at 1 1 1; its potion in slot 2 gets no card, and
        // only two papers are used.
        run("setblock world 0 1 1 CHEST", "put world 0 1 1 2 POTION 1", "perm science.collector", "click world 1 1 1");
        assertEquals("Diamond Sword (Vanilla)§r§7§o (Placeholder) (x3)", name(box().getItem(0)));
        assertNull(box().getItem(2));
        assertEquals(3, papers());
    }

    @Test
    void nothingIsCollectedWithoutPermissionOutsideACollectableRegionWithTooFewPlainPapersOrIntoAFilledBox() {
        // Without the permission the click does nothing.
        run("click world 1 1 1");
        assertTrue(box().isEmpty());

        // A chest in lobby and one at x 50, which lies in no region, both yield nothing.
        run("perm science.collector", "setblock world 21 1 1 CHEST", "put world 21 1 1 0 STONE 1", "click world 21 1 1",
                "setblock world 50 1 1 CHEST", "put world 50 1 1 0 STONE 1", "click world 50 1 1");
        assertTrue(box().isEmpty());

        ItemStack card = new ItemStack(Material.PAPER, 5);
        ItemMeta meta = card.getItemMeta();
        meta.setDisplayName("card");
        card.setItemMeta(meta);
        // Papers with a display name do not count: one plain paper is too few for two cards, even
        // with five named papers beside it.
        SERVER.getPlayer().getInventory().setItem(1, new ItemStack(Material.PAPER, 1));
        SERVER.getPlayer().getInventory().setItem(2, card);
        run("click world 1 1 1");
        assertTrue(box().isEmpty());

        SERVER.getPlayer().getInventory().setItem(1, new ItemStack(Material.PAPER, 4));
        // Four plain papers pay for two cards; the second click finds the box no longer empty and
        // takes none, so two papers remain.
        run("click world 1 1 1", "click world 1 1 1");
        assertEquals(2, papers());
    }

    @Test
    void aCreativeClickOnAChestInACollectableRegionIsCancelled() {
        run("gamemode creative", "setblock world 21 1 1 CHEST");
        // In creative mode the click inside the collectable region is cancelled, while the click
        // on the lobby chest is not.
        assertTrue(SERVER.click(SERVER.getWorld("world").getBlockAt(1, 1, 1)).isCancelled());
        assertFalse(SERVER.click(SERVER.getWorld("world").getBlockAt(21, 1, 1)).isCancelled());
    }

    @Test
    void cardsSkipBlacklistedStacksMarkEnchantmentsAttributesAndPotionsAndLoseLoreFormatting() {
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        ItemMeta meta = sword.getItemMeta();
        meta.addEnchant("sharpness", 1);
        meta.addAttributeModifier("attack_damage", 2);
        meta.setLore(List.of("§6Old §Lblade"));
        sword.setItemMeta(meta);
        Inventory chest = ((Chest) state(1, 1, 1)).getInventory();
        chest.setItem(0, sword);
        chest.setItem(1, new ItemStack(Material.POTION));
        chest.setItem(5, new ItemStack(Material.DIRT, 9));

        run("perm science.collector", "click world 1 1 1");
        // An enchantment adds §b* and an attribute modifier adds §9*, each after a §r reset,
        // behind the placeholder.
        assertEquals("Diamond Sword (Vanilla)§r§7§o (Placeholder) §r§b*§r§9*", name(box().getItem(0)));
        // The lore's §6 is removed while §L stays, as this case shows.
        assertEquals(List.of("Old §Lblade"), box().getItem(0).getItemMeta().getLore());
        // A potion is marked with §5*.
        assertEquals("Potion (Vanilla)§r§7§o (Placeholder) §r§5*", name(box().getItem(1)));
        assertNull(box().getItem(5));
        // The sword, potion and stone get cards but the blacklisted DIRT in slot 5 does not, so
        // three of the five papers are used.
        assertEquals(2, papers());
    }
}
