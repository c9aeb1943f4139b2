// Stand-in, not the real Bukkit API: only what SciencePlugin and the stand-in server call.
package org.bukkit;

public enum Material {
    AIR,
    STONE,
    DIRT,
    CHEST,
    SHULKER_BOX,
    COMMAND_BLOCK,
    SPAWNER,
    OAK_SIGN,
    PAPER,
    DIAMOND_SWORD,
    POTION;

    /** Null for an unknown name. */
    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}
