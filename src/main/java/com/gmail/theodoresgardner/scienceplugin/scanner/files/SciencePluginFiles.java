/*
 * Holds fixed paths for the plugin's data files under plugins/SciencePlugin, relative to the
 * working directory. Initializing the class creates that directory as a side effect; the files
 * themselves are only named, not created.
 */
package com.gmail.theodoresgardner.scienceplugin.scanner.files;

import java.io.File;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public final class SciencePluginFiles {

    /**
     * Static fields initialize in textual order, so these two must stay above the assureDirectory
     * calls, which would otherwise hit a null SCIENCE_PLUGIN.
     */
    private static final File PLUGINS_DIRECTORY = new File("plugins");
    private static final File SCIENCE_PLUGIN = new File(PLUGINS_DIRECTORY, "SciencePlugin");
    public static final File CONFIGURATION_FILE = assureDirectory("configuration.properties");
    public static final File CHUNK_QUEUE_FILE = assureDirectory("chunkQueue.csv");
    public static final File SEEK_VALUE_FILE = assureDirectory("seekValue.csv");
    public static final File COMMAND_BLOCKS = assureDirectory("commandBlocks.csv");
    public static final File MOB_SPAWNERS = assureDirectory("mobSpawners.csv");
    public static final File COMMAND_OVERRIDES = assureDirectory("commandOverrides.csv");

    private SciencePluginFiles() {

    }

    /**
     * The mkdirs result is ignored; it returns false both when the directory already exists and
     * when creation fails, so a failure surfaces only when the file is later used.
     */
    private static File assureDirectory(String fileName) {
        //noinspection ResultOfMethodCallIgnored
        SCIENCE_PLUGIN.mkdirs();
        return new File(SCIENCE_PLUGIN, fileName);
    }
}
