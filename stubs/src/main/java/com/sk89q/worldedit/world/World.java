// Stand-in, not the real WorldEdit API: only what SciencePlugin and the stand-in server call.
package com.sk89q.worldedit.world;

import com.sk89q.jnbt.CompoundTag;
import com.sk89q.jnbt.IntTag;
import com.sk89q.jnbt.StringTag;
import com.sk89q.jnbt.Tag;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.block.BaseBlock;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.block.BlockState;
import org.bukkit.block.CreatureSpawner;

/** WorldEdit's view of a Bukkit world. */
public final class World {
    private final org.bukkit.World world;

    public World(org.bukkit.World world) {
        this.world = world;
    }

    public String getName() {
        return world.getName();
    }

    /** Only a spawner has block NBT here: its id, its position and the mob it spawns. */
    public BaseBlock getFullBlock(BlockVector3 position) {
        BlockState state = world.getBlockAt(position.getX(), position.getY(), position.getZ()).getState();
        if (!(state instanceof CreatureSpawner)) {
            return new BaseBlock(null);
        }
        Map<String, Tag> spawnData = new LinkedHashMap<>();
        spawnData.put("id", new StringTag("minecraft:" + ((CreatureSpawner) state).getSpawnedType()));
        Map<String, Tag> nbt = new LinkedHashMap<>();
        nbt.put("id", new StringTag("minecraft:mob_spawner"));
        nbt.put("x", new IntTag(position.getX()));
        nbt.put("y", new IntTag(position.getY()));
        nbt.put("z", new IntTag(position.getZ()));
        nbt.put("SpawnData", new CompoundTag(spawnData));
        return new BaseBlock(new CompoundTag(nbt));
    }
}
