/*
 * Value pairing a world name with a region name, both final, so it can serve as a set or map key.
 * Equality and hashing cover both fields and tolerate nulls through Objects.equals and
 * Objects.hash.
 */
package com.gmail.theodoresgardner.scienceplugin.scanner.configuration;

import java.util.Objects;

public class RegionKey {

    private final String regionWorld;
    private final String regionName;

    public RegionKey(String regionWorld, String regionName) {
        this.regionWorld = regionWorld;
        this.regionName = regionName;
    }

    public String getRegionWorld() {
        return regionWorld;
    }

    public String getRegionName() {
        return regionName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes means a subclass instance never equals a RegionKey, which keeps
        // equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        RegionKey regionKey = (RegionKey) o;
        return Objects.equals(regionWorld, regionKey.regionWorld) &&
                Objects.equals(regionName, regionKey.regionName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(regionWorld, regionName);
    }

    @Override
    public String toString() {
        return "RegionKey{" +
                "regionWorld='" + regionWorld + '\'' +
                ", regionName='" + regionName + '\'' +
                '}';
    }
}
