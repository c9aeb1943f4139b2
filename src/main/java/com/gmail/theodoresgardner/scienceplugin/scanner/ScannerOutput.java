/*
 * Immutable record of one found block: its world, block coordinates, kind and a text payload,
 * stamped with its creation time in milliseconds. Instances are built only through create, which
 * reads the clock. The output writer consumes them and turns them into CSV lines.
 */
package com.gmail.theodoresgardner.scienceplugin.scanner;

import java.util.Objects;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public final class ScannerOutput {
    /**
     * Milliseconds since the epoch at creation, written as the first CSV column.
     */
    private final long timestamp;
    private final String worldName;
    private final int x;
    private final int y;
    private final int z;
    /**
     * For command blocks this holds the stored command; for spawners it holds a rebuilt setblock
     * command.
     */
    private final String blockContents;
    private final ObjectType objectType;

    private ScannerOutput(long timestamp,
                          String worldName,
                          int x,
                          int y,
                          int z,
                          String blockContents,
                          ObjectType objectType) {
        this.timestamp = timestamp;
        this.worldName = worldName;
        this.x = x;
        this.y = y;
        this.z = z;
        this.blockContents = blockContents;
        this.objectType = objectType;
    }

    /**
     * The timestamp is taken here rather than passed in, so each output carries the time it was
     * recorded.
     */
    public static ScannerOutput create(String worldName,
                                       int x,
                                       int y,
                                       int z,
                                       String blockContents,
                                       ObjectType objectType) {
        return new ScannerOutput(System.currentTimeMillis(), worldName, x, y, z, blockContents, objectType);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getWorldName() {
        return worldName;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public String getBlockContents() {
        return blockContents;
    }

    public ObjectType getObjectType() {
        return objectType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ScannerOutput that = (ScannerOutput) o;
        // The timestamp is part of equality, so the same block found in two scans gives two
        // unequal outputs unless both were created in the same millisecond.
        return timestamp == that.timestamp &&
                x == that.x &&
                y == that.y &&
                z == that.z &&
                Objects.equals(worldName, that.worldName) &&
                Objects.equals(blockContents, that.blockContents) &&
                objectType == that.objectType;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, which keeps the two consistent for
        // hash-based collections.
        return Objects.hash(timestamp, worldName, x, y, z, blockContents, objectType);
    }

    @Override
    public String toString() {
        return "ScannerOutput{" +
                "timestamp=" + timestamp +
                ", worldName='" + worldName + '\'' +
                ", x=" + x +
                ", y=" + y +
                ", z=" + z +
                ", blockContents='" + blockContents + '\'' +
                ", objectType=" + objectType +
                '}';
    }
}
