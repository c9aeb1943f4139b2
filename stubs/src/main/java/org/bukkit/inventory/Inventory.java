// Stand-in, not the real Bukkit API: only what SciencePlugin and the stand-in server call.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.stream.IntStream;

import org.bukkit.Material;

/** Fixed slots; an empty slot holds null, and iteration visits every slot. Every other member goes through getSize, getItem and setItem. */
public class Inventory implements Iterable<ItemStack> {
    private final ItemStack[] slots;

    public Inventory(int size) {
        this.slots = new ItemStack[size];
    }

    public boolean isEmpty() {
        return IntStream.range(0, getSize()).allMatch(slot -> getItem(slot) == null);
    }

    public int getSize() {
        return slots.length;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        slots[slot] = stack;
    }

    /** Puts the stack in the first empty slot; false when there is none. */
    public boolean addItem(ItemStack stack) {
        for (int i = 0; i < getSize(); i++) {
            if (getItem(i) == null) {
                setItem(i, stack);
                return true;
            }
        }
        return false;
    }

    public HashMap<Integer, ItemStack> all(Material material) {
        HashMap<Integer, ItemStack> found = new HashMap<>();
        for (int i = 0; i < getSize(); i++) {
            ItemStack stack = getItem(i);
            if (stack != null && stack.getType() == material) {
                found.put(i, stack);
            }
        }
        return found;
    }

    @Override
    public Iterator<ItemStack> iterator() {
        return IntStream.range(0, getSize()).mapToObj(this::getItem).iterator();
    }
}
