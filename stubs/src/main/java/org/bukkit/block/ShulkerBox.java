// Stand-in, not the real Bukkit API: only what SciencePlugin and the stand-in server call.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public final class ShulkerBox extends Container {
    public ShulkerBox(Location location) {
        super(Material.SHULKER_BOX, location, 27);
    }
}
