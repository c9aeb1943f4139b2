// Stand-in, not the real WorldGuard API: only what SciencePlugin and the stand-in server call.
package com.sk89q.worldguard.protection.regions;

public enum RegionType {
    CUBOID,
    GLOBAL
}
