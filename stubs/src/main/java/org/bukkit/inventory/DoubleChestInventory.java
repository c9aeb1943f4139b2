// Stand-in, not the real Bukkit API: only what SciencePlugin and the stand-in server call.
package org.bukkit.inventory;

/** Two chests side by side seen as one: the first half's slots, then the second half's. */
public final class DoubleChestInventory extends Inventory {
    private final Inventory first;
    private final Inventory second;

    public DoubleChestInventory(Inventory first, Inventory second) {
        super(0);
        this.first = first;
        this.second = second;
    }

    @Override
    public int getSize() {
        return first.getSize() + second.getSize();
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot < first.getSize() ? first.getItem(slot) : second.getItem(slot - first.getSize());
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot < first.getSize()) {
            first.setItem(slot, stack);
        } else {
            second.setItem(slot - first.getSize(), stack);
        }
    }
}
