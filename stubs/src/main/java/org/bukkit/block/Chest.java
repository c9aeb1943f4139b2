// Stand-in, not the real Bukkit API: only what SciencePlugin and the stand-in server call.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public final class Chest extends Container {
    public Chest(Location location) {
        super(Material.CHEST, location, 27);
    }
}
