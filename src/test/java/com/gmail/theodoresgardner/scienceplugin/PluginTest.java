/*
 * Shared base for the plugin's tests. One static test server loads the plugin once. Before each
 * test the server is reset, the data folder is emptied and the plugins are enabled again. Helpers
 * send command lines, read and write files in the data folder, edit configuration.properties,
 * fetch block states in the world "world" and count the scheduled tasks.
 */
package com.gmail.theodoresgardner.scienceplugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.bukkit.block.BlockState;
import org.junit.jupiter.api.BeforeEach;

import standin.StandInServer;

/**
 * One stand-in server for the test run, with the plugin loaded from target/classes through its
 * plugin.yml, as the server loads a jar. Each test starts with an empty world, no data files and
 * the plugin enabled afresh.
 */
public abstract class PluginTest {
    /**
     * Static, so every subclass uses the same server, and the plugin is loaded once when this
     * class is first initialized.
     */
    protected static final StandInServer SERVER = start();

    /**
     * A relative path, so it resolves against the working directory the tests run in.
     */
    private static final File DATA = new File("plugins/SciencePlugin");

    private static StandInServer start() {
        StandInServer server = new StandInServer();
        try {
            server.getPluginManager().loadPlugin(new File("classes"));
        } catch (IOException e) {
            // A static initializer cannot throw checked exceptions, so the error is rethrown
            // unchecked and class initialization fails.
            throw new UncheckedIOException(e);
        }
        return server;
    }

    @BeforeEach
    void enablePlugin() {
        SERVER.reset();
        // listFiles returns null while the folder does not exist, as before the first enable, so
        // an empty array is used instead.
        File[] files = DATA.listFiles();
        for (File file : files == null ? new File[0] : files) {
            // Only the folder's direct entries are deleted; File.delete fails on a folder that
            // still has contents.
            file.delete();
        }
        // Enabling after the files are gone makes the plugin write its default configuration
        // again, which the enable test reads back.
        SERVER.getPluginManager().enablePlugins();
    }

    protected static void run(String... lines) {
        for (String line : lines) {
            SERVER.dispatch(line);
        }
    }

    protected static List<String> read(String fileName) throws IOException {
        File file = new File(DATA, fileName);
        // A missing file reads as an empty list, so tests can assert on files the plugin has not
        // written.
        return file.exists() ? Files.readAllLines(file.toPath()) : List.of();
    }

    /** An output file's rows without their timestamps. */
    protected static List<String> rows(String fileName) throws IOException {
        // Drops everything up to and including the first comma: "t,world,5,5,3,say two" becomes
        // "world,5,5,3,say two". A row with no comma stays whole, because indexOf gives -1 and
        // substring starts at 0.
        return read(fileName).stream().map(row -> row.substring(row.indexOf(',') + 1)).collect(Collectors.toList());
    }

    protected static void write(String fileName, String... lines) throws IOException {
        Files.write(new File(DATA, fileName).toPath(), List.of(lines));
    }

    /** Sets key, value pairs in configuration.properties and keeps the rest. */
    protected static void set(String... keysAndValues) throws IOException {
        // The file must already exist or opening it throws; enablePlugin has written it before any
        // test body runs.
        File file = new File(DATA, "configuration.properties");
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
        // The arguments are read in pairs, and an odd count throws ArrayIndexOutOfBoundsException
        // on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            properties.setProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        }
    }

    protected static BlockState state(int x, int y, int z) {
        // Always reads from the world named "world", where the tests build their blocks.
        return SERVER.getWorld("world").getBlockAt(x, y, z).getState();
    }

    protected static int pendingTasks() {
        // Tests use this count to tell whether a repeating scan or writer has cancelled itself.
        return SERVER.getScheduler().getPendingTaskCount();
    }
}
