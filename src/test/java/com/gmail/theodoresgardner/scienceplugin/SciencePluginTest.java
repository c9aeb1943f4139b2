/*
 * Checks the plugin's enable step and its configuration loading. It covers the binding of the six
 * commands and their permissions, the registration of the listener and the writing of default
 * settings. It also shows that changed settings take effect at once, that invalid numbers fall
 * back to their defaults, how set-valued settings parse, and that an existing configuration file
 * is left untouched.
 */
package com.gmail.theodoresgardner.scienceplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gmail.theodoresgardner.scienceplugin.commands.OverrideCommand;
import com.gmail.theodoresgardner.scienceplugin.commands.RegenerateQueueCommand;
import com.gmail.theodoresgardner.scienceplugin.commands.ResetScanProgressCommand;
import com.gmail.theodoresgardner.scienceplugin.commands.ScanCommand;
import com.gmail.theodoresgardner.scienceplugin.commands.StopOverrideCommand;
import com.gmail.theodoresgardner.scienceplugin.commands.StopScanCommand;
import com.gmail.theodoresgardner.scienceplugin.configuration.Configurations;
import com.gmail.theodoresgardner.scienceplugin.listeners.CollectableListener;
import com.gmail.theodoresgardner.scienceplugin.scanner.configuration.ConfigurationStorage;
import com.gmail.theodoresgardner.scienceplugin.scanner.configuration.RegionKey;
import com.google.common.collect.ImmutableSet;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

class SciencePluginTest extends PluginTest {

    @Test
    void enableBindsTheSixCommandsRegistersTheListenerAndWritesTheDefaults() throws IOException {
        // The first plugin in the manager is taken to be this one, the only plugin PluginTest
        // loads.
        JavaPlugin plugin = SERVER.getPluginManager().getPlugins().get(0);
        Map<String, CommandExecutor> executors = Map.of(
                "command_block_scan", ScanCommand.INSTANCE,
                "regenerate_queue", RegenerateQueueCommand.INSTANCE,
                "reset_scan_progress", ResetScanProgressCommand.INSTANCE,
                "stop_scan", StopScanCommand.INSTANCE,
                "override_command_blocks", OverrideCommand.INSTANCE,
                "stop_override_command_blocks", StopOverrideCommand.INSTANCE);
        // Each suffix gives both names: stop_scan maps to the command science_stop_scan with the
        // permission science.stop_scan.
        executors.forEach((name, executor) -> {
            PluginCommand command = plugin.getCommand("science_" + name);
            assertEquals(executor, command.getExecutor());
            assertEquals("science." + name, command.getPermission());
        });
        // Only the presence of a CollectableListener is checked, not how many are registered.
        assertTrue(SERVER.getPluginManager().getListeners().stream().anyMatch(listener -> listener instanceof CollectableListener));
        // Comment lines are dropped and the rest sorted, so the order in which Properties writes
        // keys does not matter; only these five keys are written by default.
        assertEquals(List.of("blacklistRegex=a^", "chunkLimit=10", "periodInSeconds=60", "writeBatchLimit=20", "writeDelayInSeconds=60"),
                read("configuration.properties").stream().filter(line -> !line.startsWith("#")).sorted().toList());
    }

    @Test
    void aChangedSettingIsReadOnTheNextLookup() throws IOException {
        set("chunkLimit", "3");
        // The value is read from the file on each lookup, so the next set is seen without
        // re-enabling.
        assertEquals(3, ConfigurationStorage.loadConfigurationValue(Configurations.CHUNK_LIMIT));
        set("chunkLimit", "999");
        // 999 passes, so the fallback in the next test is not a small fixed cap on chunkLimit.
        assertEquals(999, ConfigurationStorage.loadConfigurationValue(Configurations.CHUNK_LIMIT));
    }

    @Test
    void nonNumericOrOutOfRangeSettingsFallBackToTheirDefaults() throws IOException {
        set("chunkLimit", "ten", "periodInSeconds", "5", "writeBatchLimit", "1000", "writeDelayInSeconds", "86400");
        // "ten" is not a number, so chunkLimit gives its default of 10.
        assertEquals(10, ConfigurationStorage.loadConfigurationValue(Configurations.CHUNK_LIMIT));
        // A period of 5 seconds is rejected and becomes 60.
        assertEquals(60, ConfigurationStorage.loadConfigurationValue(Configurations.PERIOD_IN_SECONDS));
        // A batch limit of 1000 is rejected and becomes 20.
        assertEquals(20, ConfigurationStorage.loadConfigurationValue(Configurations.WRITE_BATCH_LIMIT));
        // A write delay of 86400 seconds is rejected and becomes 60.
        assertEquals(60, ConfigurationStorage.loadConfigurationValue(Configurations.WRITE_DELAY_SECONDS));
        set("chunkLimit", "99999999999", "periodInSeconds", "86399");
        // 99999999999, larger than any int, also falls back to 10.
        assertEquals(10, ConfigurationStorage.loadConfigurationValue(Configurations.CHUNK_LIMIT));
        // 86399 is kept as set for periodInSeconds.
        assertEquals(86399, ConfigurationStorage.loadConfigurationValue(Configurations.PERIOD_IN_SECONDS));
    }

    @Test
    void setValuedSettingsParseAsTheirCommentsSay() throws IOException {
        set("collectableRegions", "w|a,w|a,bad,x|y|z,world|museum", "collectableMaterialBlacklist", "DIRT,STONE");
        // Entries split at commas into world|region pairs: the duplicate w|a collapses into one,
        // while "bad" with one part and "x|y|z" with three are dropped.
        assertEquals(ImmutableSet.of(new RegionKey("w", "a"), new RegionKey("world", "museum")),
                ConfigurationStorage.loadConfigurationValue(Configurations.COLLECTABLE_REGIONS));
        assertEquals(ImmutableSet.of(Material.DIRT, Material.STONE),
                ConfigurationStorage.loadConfigurationValue(Configurations.COLLECTABLE_MATERIAL_BLACKLIST));
        set("collectableMaterialBlacklist", "DIRT, STONE");
        // With a space after the comma, the entry " STONE" is no Material name, and the whole set
        // comes back empty rather than just DIRT.
        assertEquals(ImmutableSet.of(), ConfigurationStorage.loadConfigurationValue(Configurations.COLLECTABLE_MATERIAL_BLACKLIST));
    }

    @Test
    void anExistingConfigurationIsLeftAloneOnEnable() throws IOException {
        // Written before enabling, so the enable step finds a configuration already there.
        write("configuration.properties", "chunkLimit=3");
        SERVER.reset();
        SERVER.getPluginManager().enablePlugins();
        // The file still has only its one line, so the defaults are not merged into an existing
        // file.
        assertEquals(List.of("chunkLimit=3"), read("configuration.properties"));
        // A key missing from the file still reads as its default.
        assertEquals(60, ConfigurationStorage.loadConfigurationValue(Configurations.PERIOD_IN_SECONDS));
    }
}
