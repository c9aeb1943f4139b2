// Stand-in, not the real Bukkit API: only what SciencePlugin and the stand-in server call.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

/** The spawned mob is kept by its name, such as "pig". */
public final class CreatureSpawner extends BlockState {
    private final String spawnedType;

    public CreatureSpawner(Location location, String spawnedType) {
        super(Material.SPAWNER, location);
        this.spawnedType = spawnedType;
    }

    public String getSpawnedType() {
        return spawnedType;
    }
}
