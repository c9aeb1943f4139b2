// Stand-in, not the real Bukkit API: only what SciencePlugin and the stand-in server call.
package org.bukkit;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

/** Holds placed block states by column; air is not stored. A chunk is generated once a block is set in it. */
public final class World {
    private final String name;
    private final Map<Long, TreeMap<Integer, BlockState>> columns = new HashMap<>();
    private final Set<Long> generatedChunks = new HashSet<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    /** The placed state, or air; callers get a copy through Block.getState. */
    public BlockState getPlacedState(int x, int y, int z) {
        TreeMap<Integer, BlockState> column = columns.get(key(x, z));
        BlockState state = column == null ? null : column.get(y);
        return state != null ? state : new BlockState(Material.AIR, new Location(this, x, y, z));
    }

    /** Places the state at its own location. */
    public void setBlockState(BlockState state) {
        Location location = state.getLocation();
        int x = location.getBlockX();
        int z = location.getBlockZ();
        TreeMap<Integer, BlockState> column = columns.computeIfAbsent(key(x, z), k -> new TreeMap<>());
        if (state.getType() == Material.AIR) {
            column.remove(location.getBlockY());
        } else {
            column.put(location.getBlockY(), state);
        }
        generatedChunks.add(key(Math.floorDiv(x, 16), Math.floorDiv(z, 16)));
    }

    public boolean isChunkGenerated(int x, int z) {
        return generatedChunks.contains(key(x, z));
    }

    public Chunk getChunkAt(int x, int z) {
        return new Chunk(x, z);
    }

    /** The column's top block, or the block at y 0 for an empty column. */
    public Block getHighestBlockAt(int x, int z) {
        TreeMap<Integer, BlockState> column = columns.get(key(x, z));
        return getBlockAt(x, column == null || column.isEmpty() ? 0 : column.lastKey(), z);
    }

    private static long key(int x, int z) {
        return ((long) x << 32) | (z & 0xffffffffL);
    }
}
