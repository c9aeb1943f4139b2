// Stand-in, not the real Bukkit API: only what SciencePlugin and the stand-in server call.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public final class Sign extends BlockState {
    private final String[] lines;

    public Sign(Location location, String... lines) {
        super(Material.OAK_SIGN, location);
        this.lines = lines.clone();
    }

    public String[] getLines() {
        return lines.clone();
    }
}
