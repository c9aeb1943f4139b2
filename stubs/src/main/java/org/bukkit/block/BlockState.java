// Stand-in, not the real Bukkit API: only what SciencePlugin and the stand-in server call.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/** A block's type and data at a location; the location is null for a state held by an item. */
public class BlockState implements Cloneable {
    private final Material type;
    private final Location location;

    public BlockState(Material type, Location location) {
        this.type = type;
        this.location = location;
    }

    public Material getType() {
        return type;
    }

    public Location getLocation() {
        return new Location(location.getWorld(), location.getX(), location.getY(), location.getZ());
    }

    public World getWorld() {
        return location.getWorld();
    }

    /** Writes this state back into its world. */
    public boolean update() {
        location.getWorld().setBlockState(copy());
        return true;
    }

    /** A shallow copy: a container's copy shares its inventory, as a placed container's does. */
    public BlockState copy() {
        try {
            return (BlockState) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
