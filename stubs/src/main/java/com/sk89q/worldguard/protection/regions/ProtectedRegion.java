// Stand-in, not the real WorldGuard API: only what SciencePlugin and the stand-in server call.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.math.BlockVector3;

public final class ProtectedRegion {
    private final String id;
    private final RegionType type;
    private final BlockVector3 minimumPoint;
    private final BlockVector3 maximumPoint;

    public ProtectedRegion(String id, RegionType type, BlockVector3 minimumPoint, BlockVector3 maximumPoint) {
        this.id = id;
        this.type = type;
        this.minimumPoint = minimumPoint;
        this.maximumPoint = maximumPoint;
    }

    public String getId() {
        return id;
    }

    public RegionType getType() {
        return type;
    }

    public BlockVector3 getMinimumPoint() {
        return minimumPoint;
    }

    public BlockVector3 getMaximumPoint() {
        return maximumPoint;
    }

    /**
     * The bounds test, inclusive on every axis, runs whatever the type; in WorldGuard a global
     * region contains no point.
     */
    public boolean contains(BlockVector3 point) {
        return point.getX() >= minimumPoint.getX() && point.getX() <= maximumPoint.getX()
                && point.getY() >= minimumPoint.getY() && point.getY() <= maximumPoint.getY()
                && point.getZ() >= minimumPoint.getZ() && point.getZ() <= maximumPoint.getZ();
    }
}
