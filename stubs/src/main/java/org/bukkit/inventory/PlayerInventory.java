// Stand-in, not the real Bukkit API: only what SciencePlugin and the stand-in server call.
package org.bukkit.inventory;

/** The held item is the one in slot 0. */
public final class PlayerInventory extends Inventory {
    public PlayerInventory() {
        super(36);
    }

    public ItemStack getItemInMainHand() {
        return getItem(0);
    }
}
