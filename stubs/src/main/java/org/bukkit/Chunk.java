// Stand-in, not the real Bukkit API: only what SciencePlugin and the stand-in server call.
package org.bukkit;

public final class Chunk {
    private final int x;
    private final int z;

    public Chunk(int x, int z) {
        this.x = x;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }
}
