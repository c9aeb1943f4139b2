// Stand-in, not the real Bukkit API: only what SciencePlugin and the stand-in server call.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.DoubleChestInventory;
import org.bukkit.inventory.Inventory;

public final class Chest extends Container {
    public Chest(Location location) {
        super(Material.CHEST, location, 27);
    }

    /** With a chest beside it on x or z, both are one double chest, the lower one's half first. */
    @Override
    public Inventory getInventory() {
        Location location = getLocation();
        for (int[] step : new int[][] {{-1, 0}, {1, 0}, {0, -1}, {0, 1}}) {
            BlockState beside = getWorld().getPlacedState(location.getBlockX() + step[0], location.getBlockY(), location.getBlockZ() + step[1]);
            if (beside instanceof Chest other) {
                return step[0] + step[1] < 0
                        ? new DoubleChestInventory(other.getBlockInventory(), getBlockInventory())
                        : new DoubleChestInventory(getBlockInventory(), other.getBlockInventory());
            }
        }
        return getBlockInventory();
    }

    /** This block's half alone. */
    public Inventory getBlockInventory() {
        return super.getInventory();
    }
}
