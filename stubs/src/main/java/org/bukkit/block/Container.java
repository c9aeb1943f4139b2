// Stand-in, not the real Bukkit API: only what SciencePlugin and the stand-in server call.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;

public class Container extends BlockState {
    private final Inventory inventory;
    private String customName;

    public Container(Material type, Location location, int size) {
        super(type, location);
        this.inventory = new Inventory(size);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }
}
