// Stand-in, not the real WorldGuard API: only what SciencePlugin and the stand-in server call.
package com.sk89q.worldguard.protection.managers;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** One world's regions by id. */
public final class RegionManager {
    private final Map<String, ProtectedRegion> regions = new LinkedHashMap<>();

    public Map<String, ProtectedRegion> getRegions() {
        return Collections.unmodifiableMap(regions);
    }

    public void addRegion(ProtectedRegion region) {
        regions.put(region.getId(), region);
    }
}
