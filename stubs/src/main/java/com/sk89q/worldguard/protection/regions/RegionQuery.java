// Stand-in, not the real WorldGuard API: only what SciencePlugin and the stand-in server call.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.managers.RegionManager;

import java.util.List;
import java.util.stream.Collectors;

public final class RegionQuery {
    private final RegionContainer container;

    RegionQuery(RegionContainer container) {
        this.container = container;
    }

    /** The regions of the location's world that hold its block, as they are at the time of the call. */
    public ApplicableRegionSet getApplicableRegions(Location location) {
        RegionManager manager = container.get(location.getExtent());
        BlockVector3 point = BlockVector3.at((int) Math.floor(location.getX()), (int) Math.floor(location.getY()), (int) Math.floor(location.getZ()));
        List<ProtectedRegion> regions = manager == null ? List.of() : manager.getRegions().values().stream()
                .filter(region -> region.contains(point))
                .collect(Collectors.toList());
        return new ApplicableRegionSet(regions);
    }
}
