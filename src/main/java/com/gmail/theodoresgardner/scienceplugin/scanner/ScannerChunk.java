package com.gmail.theodoresgardner.scienceplugin.scanner;

import java.util.Comparator;
import java.util.Objects;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Immutable key of one queued chunk. The order is the chunk queue's file order, which paging and
 * the seek value rest on: by world name, then x, then z, as numbers.
 */
@ParametersAreNonnullByDefault
public final class ScannerChunk implements Comparable<ScannerChunk> {
    private static final Comparator<ScannerChunk> ORDER = Comparator.comparing(ScannerChunk::getWorldName)
                                                                    .thenComparingLong(ScannerChunk::getX)
                                                                    .thenComparingLong(ScannerChunk::getZ);

    private final String worldName;
    private final long x;
    private final long z;

    private ScannerChunk(String worldName, long x, long z) {
        this.worldName = worldName;
        this.x = x;
        this.z = z;
    }

    public static ScannerChunk create(String worldName, long x, long z) {
        return new ScannerChunk(worldName, x, z);
    }

    public String getWorldName() {
        return worldName;
    }

    public long getX() {
        return x;
    }

    public long getZ() {
        return z;
    }

    @Override
    public int compareTo(ScannerChunk o) {
        return ORDER.compare(this, o);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ScannerChunk that = (ScannerChunk) o;
        // The same fields as compareTo, so distinct drops exactly the chunks that sort as equal.
        return x == that.x &&
                z == that.z &&
                Objects.equals(worldName, that.worldName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(worldName, x, z);
    }
}
