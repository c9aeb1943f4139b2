/*
 * A Bukkit plugin whose startup binds six command names to shared singleton executors and
 * registers the chest-collecting listener. Each command is given a permission built from its name.
 * After that, startup writes any missing configuration defaults.
 */
package com.gmail.theodoresgardner.scienceplugin;

import com.gmail.theodoresgardner.scienceplugin.commands.OverrideCommand;
import com.gmail.theodoresgardner.scienceplugin.commands.RegenerateQueueCommand;
import com.gmail.theodoresgardner.scienceplugin.commands.ResetScanProgressCommand;
import com.gmail.theodoresgardner.scienceplugin.commands.ScanCommand;
import com.gmail.theodoresgardner.scienceplugin.commands.StopOverrideCommand;
import com.gmail.theodoresgardner.scienceplugin.commands.StopScanCommand;
import com.gmail.theodoresgardner.scienceplugin.listeners.CollectableListener;
import com.gmail.theodoresgardner.scienceplugin.scanner.configuration.ConfigurationStorage;

import java.util.logging.Level;

import javax.annotation.ParametersAreNonnullByDefault;

import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

@ParametersAreNonnullByDefault
public final class SciencePlugin extends JavaPlugin 
{
    private static final String PLUGIN_NAME = "SciencePlugin";

    @Override
    public void onEnable() 
    {
        getLogger().info(PLUGIN_NAME + " - Starting Up!");

        safeLoadCommand("science_command_block_scan", ScanCommand.INSTANCE);
        safeLoadCommand("science_regenerate_queue", RegenerateQueueCommand.INSTANCE);
        safeLoadCommand("science_reset_scan_progress", ResetScanProgressCommand.INSTANCE);
        safeLoadCommand("science_stop_scan", StopScanCommand.INSTANCE);
        safeLoadCommand("science_override_command_blocks", OverrideCommand.INSTANCE);
        safeLoadCommand("science_stop_override_command_blocks", StopOverrideCommand.INSTANCE);

        getServer().getPluginManager().registerEvents(new CollectableListener(), this);

        ConfigurationStorage.writeMissingDefaults();
    }

    private void safeLoadCommand(String name, CommandExecutor executor) 
    {
        PluginCommand command = getCommand(name);
        if (command != null) 
        {
            // This strips the eight-character "science_" prefix and puts "science." in its place,
            // so "science_stop_scan" needs the permission "science.stop_scan". Every name passed
            // in must start with "science_", or the wrong characters are cut off.
            command.setPermission("science." + name.substring("science_".length()));
            command.setExecutor(executor);
        } 
        else 
        {
            // getCommand returns null when the command is not declared in the plugin description.
            // The failure is only logged, and the plugin goes on loading the other commands.
            getLogger().log(Level.SEVERE, "Could not load command: " + name);
        }
    }

    @Override
    public void onDisable() 
    {
        this.getLogger().info(PLUGIN_NAME + " - Exiting!");
    }
}
