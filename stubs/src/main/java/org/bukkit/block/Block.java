// Stand-in, not the real Bukkit API: only what SciencePlugin and the stand-in server call.
package org.bukkit.block;

import org.bukkit.World;

public final class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** A snapshot: changes reach the world only through BlockState.update. */
    public BlockState getState() {
        return world.getPlacedState(x, y, z).copy();
    }

    public int getY() {
        return y;
    }
}
