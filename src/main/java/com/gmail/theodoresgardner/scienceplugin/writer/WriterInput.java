/*
 * Holds one parsed override line as fixed values: a world name, int block coordinates that include
 * the height y, and the replacement command.
 */
package com.gmail.theodoresgardner.scienceplugin.writer;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Immutable record of one line of the override file: the command block's position and its new
 * command.
 */
@ParametersAreNonnullByDefault
public final class WriterInput {
    private final String worldName;
    /**
     * Block coordinates as ints, unlike the long chunk coordinates of ScannerChunk.
     */
    private final int x;
    private final int y;
    private final int z;
    private final String command;

    /**
     * Private, so every instance is built through create.
     */
    private WriterInput(String worldName,
                        int x,
                        int y,
                        int z,
                        String command) {
        this.worldName = worldName;
        this.x = x;
        this.y = y;
        this.z = z;
        this.command = command;
    }

    /**
     * Stores the values exactly as given and checks none of them, so any parsing or validation has
     * to happen before this call.
     */
    public static WriterInput create(String worldName,
                                     int x,
                                     int y,
                                     int z,
                                     String command) {
        return new WriterInput(worldName, x, y, z, command);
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

    public String getCommand() {
        return command;
    }
}
