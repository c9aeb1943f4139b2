/*
 * When a player left-clicks a chest while holding an empty shulker box, this turns the chest's
 * contents into paper "cards" placed in the box. leftClick runs its checks in a fixed order, fills
 * the box with one renamed paper per non-blacklisted chest slot, and names the box after the chest
 * or the nearest sign. It then takes one plain paper from the player for each card and tells them.
 * A chest counts only if it lies in a WorldGuard region whose world and id match a configured
 * region key. The region keys and the material blacklist are read through ConfigurationStorage
 * loaders set up with a one-minute duration.
 */
package com.gmail.theodoresgardner.scienceplugin.listeners;

import com.gmail.theodoresgardner.scienceplugin.configuration.Configurations;
import com.gmail.theodoresgardner.scienceplugin.scanner.configuration.ConfigurationStorage;
import com.gmail.theodoresgardner.scienceplugin.scanner.configuration.RegionKey;
import com.google.common.base.Suppliers;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.internal.platform.WorldGuardPlatform;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.protection.regions.RegionContainer;
import com.sk89q.worldguard.protection.regions.RegionQuery;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.NavigableSet;
import java.util.Optional;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.ParametersAreNonnullByDefault;

import org.apache.commons.lang.WordUtils;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.Container;
import org.bukkit.block.ShulkerBox;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.jetbrains.annotations.Nullable;

@ParametersAreNonnullByDefault
public final class CollectableListener implements Listener 
{
    /**
     * getNewName appends this marker to a card's name when the original item has enchantments.
     */
    private static final String HAS_ENCHANTMENT = "§r§b*";

    private static final String HAS_ATTRIBUTES = "§r§9*";

    private static final String HAS_EFFECTS = "§r§5*";

    /**
     * Matches the section sign followed by one digit or lowercase letter, and correctLore deletes
     * each match. A code with an uppercase letter after the sign is not matched.
     */
    private static final Pattern FIND_FORMATTING_CODES = Pattern.compile("§[0-9a-z]");

    private static final String SCIENCE_COLLECTOR_PERMISSION = "science.collector";

    /**
     * The sign search covers offsets from -2 to 2 on each axis, a 5×5×5 cube of 125 blocks centred
     * on the chest.
     */
    private static final int SIGN_BOX_SIZE = 2;

    /**
     * memoize builds the region query on the first get and then reuses it. WorldGuard is therefore
     * first touched when a click reaches a region check, not when the listener is constructed.
     */
    private final Supplier<RegionQuery> querySupplier = Suppliers.memoize
    (
        () -> 
        {
            WorldGuard worldGuard = WorldGuard.getInstance();
            WorldGuardPlatform worldGuardPlatform = worldGuard.getPlatform();
            RegionContainer regionContainer = worldGuardPlatform.getRegionContainer();
            return regionContainer.createQuery();
        }
    );

    private final Supplier<ImmutableSet<Material>> cachedMaterialBlacklist = ConfigurationStorage.getCachedLoader(Configurations.COLLECTABLE_MATERIAL_BLACKLIST, 1, TimeUnit.MINUTES);

    private final Supplier<ImmutableSet<RegionKey>> cachedCollectableRegions = ConfigurationStorage.getCachedLoader(Configurations.COLLECTABLE_REGIONS, 1, TimeUnit.MINUTES);

    /**
     * With ignoreCancelled, events that earlier handlers cancelled are skipped. HIGHEST priority
     * makes this handler run after lower-priority handlers.
     */
    @SuppressWarnings("deprecation")
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void leftClick(PlayerInteractEvent event)
    {
        if (!event.getAction().equals(Action.LEFT_CLICK_BLOCK)) 
        {
            return;
        }

        ItemStack item = event.getItem();
        BlockStateMeta heldShulkerBoxMeta = getValidShulkerMeta(item);
        if (heldShulkerBoxMeta == null) 
        {
            return;
        }

        ShulkerBox heldShulkerBox = getShulkerBox(heldShulkerBoxMeta);
        if (heldShulkerBox == null) 
        {
            return;
        }

        Block clickedBlock = event.getClickedBlock();
        Chest chest = getValidClickedChest(clickedBlock);
        if (chest == null) 
        {
            return;
        }

        Player player = event.getPlayer();
        // A creative-mode click on a collectable chest is cancelled before the permission, paper
        // and emptiness checks. The cancel therefore happens even when no cards end up being made.
        if (GameMode.CREATIVE == player.getGameMode() && chestInCollectableRegion(chest)) 
        {
            event.setCancelled(true);
        }

        // Only an empty box is filled, so existing box contents are never overwritten by cards.
        if (!heldShulkerBox.getInventory().isEmpty()) 
        {
            // already filled
            return;
        }

        if (!player.hasPermission(SCIENCE_COLLECTOR_PERMISSION)) 
        {
            // no permission to use
            return;
        }

        ImmutableSet<Material> materialBlacklist = cachedMaterialBlacklist.get();

        // The player must own at least one plain paper per card the chest will produce. Otherwise
        // nothing happens.
        if (!playerHasMaterials(chest, player, materialBlacklist)) 
        {
            return;
        }

        if (!chestInCollectableRegion(chest)) 
        {
            return;
        }

        int papersTurnedToCards = populateHeldContainerWithCollectables(heldShulkerBox, chest, materialBlacklist);

        // Bukkit's getItemMeta returns a copy. The edited box must be written into the meta here,
        // and the meta written onto the item at the setItemMeta call below, or the cards are lost.
        heldShulkerBoxMeta.setBlockState(heldShulkerBox);

        // The box is named after the chest's custom name first, then after the nearest sign's
        // text. If neither exists, the box name is left alone and the message is the generic one.
        @Nullable String customName = chest.getCustomName();
        if (customName != null) 
        {
            heldShulkerBoxMeta.setDisplayName(customName);
        } 
        else 
        {
            Optional<String> maybeSignText = findSign(chest);
            if (maybeSignText.isPresent()) 
            {
                customName = maybeSignText.get();
                heldShulkerBoxMeta.setDisplayName(customName);
            }
        }
        
        item.setItemMeta(heldShulkerBoxMeta);

        // Papers are taken only after the box has been stored on the held item. The count is the
        // number of cards made, which the earlier paper check already ensured the player can pay.
        removePapers(player, papersTurnedToCards);

        notifyPlayer(player, customName);
    }

    private void notifyPlayer(Player player, @Nullable String customName)
    {
        // The sound plays at volume 20 and pitch 1, at the player's own position.
        player.playSound(player.getLocation(), Sound.ITEM_BOOK_PAGE_TURN, 20, 1);
        if (customName != null) 
        {
            player.sendMessage("Collectibles added for §7§o\"" + customName + "\"§r!");
        } 
        else 
        {
            player.sendMessage("Collectibles added for chest!");
        }
    }

    private Optional<String> findSign(Chest chest)
    {
        Location location = chest.getLocation();
        World world = chest.getWorld();

        // The search position is a block-aligned copy that is moved in place on each step.
        // Distances are measured from the chest's location.
        Location searchLocation = new Location(world, location.getBlockX(), location.getBlockY(), location.getBlockZ());
        NavigableMap<Double, String> distanceToSignContent = new TreeMap<>();
        for (double x = -SIGN_BOX_SIZE; x <= SIGN_BOX_SIZE; x++) 
        {
            for (double y = -SIGN_BOX_SIZE; y <= SIGN_BOX_SIZE; y++) 
            {
                for (double z = -SIGN_BOX_SIZE; z <= SIGN_BOX_SIZE; z++) 
                {
                    searchLocation.setX(location.getBlockX() + x);
                    searchLocation.setY(location.getBlockY() + y);
                    searchLocation.setZ(location.getBlockZ() + z);

                    Block block = world.getBlockAt(searchLocation);
                    BlockState state = block.getState();

                    if (state instanceof Sign) 
                    {
                        Sign sign = (Sign) state;
                        String[] lines = sign.getLines();
                        String signContent = Arrays.stream(lines)
                                                   .filter(s -> !s.trim().isEmpty())
                                                   .collect(Collectors.joining(" "));
                        // The map is keyed by distance, so signs at equal distance replace each
                        // other and the one visited last in x, y, z order is kept. For example,
                        // signs at x-1 and x+1 are both at distance 1.0, and the x+1 sign wins. A
                        // sign with only blank lines yields an empty string and can still be the
                        // nearest.
                        double distance = searchLocation.distance(location);
                        distanceToSignContent.put(distance, signContent);
                    }
                }
            }
        }

        // firstEntry gives the smallest distance, or null when no sign was found, which becomes an
        // empty Optional.
        Map.Entry<Double, String> closestSign = distanceToSignContent.firstEntry();
        return Optional.ofNullable(closestSign).map(Map.Entry::getValue);
    }

    @Nullable
    private BlockStateMeta getValidShulkerMeta(@Nullable ItemStack heldItem)
    {
        if (heldItem == null) 
        {
            return null;
        }
        ItemMeta itemMeta = heldItem.getItemMeta();
        // instanceof is also false for a null meta, so items without meta are rejected here.
        if (!(itemMeta instanceof BlockStateMeta)) 
        {
            return null;
        }
        return (BlockStateMeta) itemMeta;
    }

    @Nullable
    private ShulkerBox getShulkerBox(BlockStateMeta validShulkerMeta)
    {
        BlockState blockState = validShulkerMeta.getBlockState();
        // Items with any block-state meta get past getValidShulkerMeta. This check narrows them to
        // shulker boxes only.
        if (!(blockState instanceof ShulkerBox)) 
        {
            return null;
        }
        return (ShulkerBox) blockState;
    }

    @Nullable
    private Chest getValidClickedChest(@Nullable Block clickedBlock)
    {
        if (clickedBlock == null) 
        {
            return null;
        }
        BlockState clickedBlockState = clickedBlock.getState();
        if (!(clickedBlockState instanceof Chest)) 
        {
            return null;
        }
        return (Chest) clickedBlockState;
    }

    /**
     * Each card goes in the same slot index as its source stack in the chest. Only the clicked
     * half of a double chest is read, so every index fits the 27-slot box. Returns the number
     * of cards made, one per non-blacklisted stack whatever its size. For example, 64 stone makes
     * one card.
     */
    private int populateHeldContainerWithCollectables(Container heldContainer, Chest chest, ImmutableSet<Material> materialBlacklist)
    {
        Inventory cardHolderInventory = heldContainer.getInventory();
        Inventory chestInventory = chest.getBlockInventory();

        // This names the box's block state. The held item's display name is set separately in
        // leftClick.
        String customName = chest.getCustomName();
        if (customName != null) 
        {
            heldContainer.setCustomName(customName);
        }

        int papersTurnedToCards = 0;
        for (int i = 0; i < chestInventory.getSize(); i++) 
        {
            ItemStack stack = chestInventory.getItem(i);
            // Empty slots and blacklisted materials get no card, and their matching box slot is
            // left empty. itemsInChest uses this same filter on the same inventory, so the two
            // counts agree.
            if (stack != null && !materialBlacklist.contains(stack.getType())) 
            {
                ItemStack card = getCard(stack);
                cardHolderInventory.setItem(i, card);
                papersTurnedToCards++;
            }
        }
        return papersTurnedToCards;
    }

    @SuppressWarnings("deprecation")
    private ItemStack getCard(ItemStack originalItem)
    {
        // The card is always plain paper. If either meta is null, it is returned with no name or
        // lore.
        ItemStack card = new ItemStack(Material.PAPER);
        ItemMeta itemMeta = originalItem.getItemMeta();
        ItemMeta cardItemMeta = card.getItemMeta();

        if (itemMeta != null && cardItemMeta != null) 
        {
            // For example, 64 unnamed oak planks give "Oak Planks (Vanilla)" followed by the
            // placeholder text and " (x64)". An enchanted unnamed diamond sword gives "Diamond
            // Sword (Vanilla)", the placeholder text, a space and the enchantment marker.
            StringBuilder newName = getNewName(originalItem, itemMeta);
            cardItemMeta.setDisplayName(newName.toString());

            if (itemMeta.hasLore()) 
            {
                List<String> baseItemLore = itemMeta.getLore();
                if (baseItemLore != null) 
                {
                    ImmutableList<String> newLore = correctLore(baseItemLore);
                    cardItemMeta.setLore(newLore);
                }
            }
            card.setItemMeta(cardItemMeta);
        }

        return card;
    }

    private StringBuilder getNewName(ItemStack originalItem, ItemMeta originalItemMeta)
    {
        StringBuilder newName = new StringBuilder();
        if (originalItemMeta.hasDisplayName()) 
        {
            newName.append(originalItemMeta.getDisplayName());
        } 
        else 
        {
            // The material name is lowercased, underscores become spaces, and each word is
            // capitalised, so OAK_PLANKS becomes "Oak Planks".
            String readableText = WordUtils.capitalizeFully(originalItem.getType().name().toLowerCase().replace("_", " "));
            newName.append(readableText).append(" (Vanilla)");
        }

        newName.append("§r§7§o (Placeholder)");

        if (originalItem.getAmount() > 1) 
        {
            newName.append(" (x").append(originalItem.getAmount()).append(")");
        }

        boolean hasEnchants = originalItemMeta.hasEnchants();
        boolean hasAttributeModifiers = originalItemMeta.hasAttributeModifiers();
        // Any potion meta counts, even one that carries no effects.
        boolean hasEffects = originalItemMeta instanceof PotionMeta;

        // One space separates the count from the markers. The markers follow one another in
        // enchantment, attribute, effect order.
        if (hasEnchants || hasAttributeModifiers || hasEffects) 
        {
            newName.append(" ");
        }

        if (hasEnchants) 
        {
            newName.append(HAS_ENCHANTMENT);
        }

        if (hasAttributeModifiers) 
        {
            newName.append(HAS_ATTRIBUTES);
        }

        if (hasEffects) 
        {
            newName.append(HAS_EFFECTS);
        }
        return newName;
    }

    private ImmutableList<String> correctLore(Collection<String> lore)
    {
        // Deletes formatting codes from each lore line, so "§aRare" becomes "Rare". The order of
        // the lines is kept.
        return lore.stream()
                .map(s -> FIND_FORMATTING_CODES.matcher(s).replaceAll(""))
                .collect(ImmutableList.toImmutableList());
    }

    private boolean playerHasMaterials(Chest chest, Player player, ImmutableSet<Material> materialBlacklist)
    {
        int itemsInChest = itemsInChest(chest, materialBlacklist);
        int papersInPlayerInventory = papersInPlayerInventory(player);
        // Occupied slots are compared with plain papers. For example, five non-blacklisted stacks
        // of any size need at least five papers.
        return itemsInChest <= papersInPlayerInventory;
    }

    private int itemsInChest(Chest chest, ImmutableSet<Material> materialBlacklist)
    {
        int itemsInChest = 0;
        Inventory inventory = chest.getBlockInventory();
        for (ItemStack itemStack : inventory) 
        {
            if (itemStack != null && !materialBlacklist.contains(itemStack.getType())) 
            {
                itemsInChest++;
            }
        }
        return itemsInChest;
    }

    private int papersInPlayerInventory(Player player)
    {
        PlayerInventory inventory = player.getInventory();
        HashMap<Integer, ? extends ItemStack> papersInInventory = inventory.all(Material.PAPER);
        return papersInInventory.values()
                                .stream()
                                .mapToInt(itemStack -> itemStack.hasItemMeta() ? 0 : itemStack.getAmount())
                                .sum();
    }

    private boolean chestInCollectableRegion(Chest chest)
    {
        Location location = chest.getLocation();
        RegionQuery query = querySupplier.get();
        ApplicableRegionSet regions = query.getApplicableRegions(BukkitAdapter.adapt(location));
        // If no region covers the chest, the configured region keys are not loaded at all.
        if (regions.size() > 0) 
        {
            ImmutableSet<RegionKey> regionKeys = cachedCollectableRegions.get();
            for (ProtectedRegion region : regions) 
            {
                String regionId = region.getId();
                String world = chest.getWorld().getName();
                // The key pairs the world name with the region id, so a region id only matches in
                // the world it was configured for.
                RegionKey key = new RegionKey(world, regionId);
                if (regionKeys.contains(key)) 
                {
                    return true;
                }
            }
        }
        return false;
    }

    private void removePapers(Player player, int papersTurnedToCards)
    {
        int papersLeft = papersTurnedToCards;
        PlayerInventory inventory = player.getInventory();

        HashMap<Integer, ? extends ItemStack> papersInInventory = inventory.all(Material.PAPER);

        // Slots are sorted ascending, so papers are taken from the lowest-numbered slots first.
        NavigableSet<Integer> sortedSlots = new TreeSet<>(papersInInventory.keySet());

        for (Integer slot : sortedSlots) 
        {
            ItemStack stack = papersInInventory.get(slot);
            if (stack.hasItemMeta()) 
            {
                continue;
            }

            int amount = stack.getAmount();
            // For example, with 10 owed and plain papers in slot 0 (4) and slot 5 (64): slot 0 is
            // cleared, leaving 6 owed; slot 5 drops to 58, and the count goes negative, so the
            // loop stops.
            if (amount <= papersLeft) 
            {
                inventory.setItem(slot, null);
            } 
            else 
            {
                stack.setAmount(amount - papersLeft);
                inventory.setItem(slot, stack);
            }

            papersLeft -= amount;
            if (papersLeft <= 0) 
            {
                break;
            }
        }
    }
}
