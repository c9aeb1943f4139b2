// Stand-in, not the real WorldGuard API: only what SciencePlugin and the stand-in server call.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.protection.managers.RegionManager;

import java.util.HashMap;
import java.util.Map;

/** The region managers by world name; a world without regions has none. */
public final class RegionContainer {
    private final Map<String, RegionManager> managers = new HashMap<>();

    public RegionManager get(World world) {
        return managers.get(world.getName());
    }

    public RegionManager getOrCreate(String worldName) {
        return managers.computeIfAbsent(worldName, name -> new RegionManager());
    }

    public void clear() {
        managers.clear();
    }

    public RegionQuery createQuery() {
        return new RegionQuery(this);
    }
}
