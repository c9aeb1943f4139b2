/*
 * Command executor that hands the override command to the shared WriterService to start writing;
 * the sender, label and arguments are all ignored.
 */
package com.gmail.theodoresgardner.scienceplugin.commands;

import com.gmail.theodoresgardner.scienceplugin.writer.WriterService;

import javax.annotation.ParametersAreNonnullByDefault;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Starts applying the override file to command blocks in batches.
 */
@ParametersAreNonnullByDefault
public enum OverrideCommand implements CommandExecutor {
    /**
     * This single instance is what the plugin binds to science_override_command_blocks, as the
     * enable test checks.
     */
    INSTANCE;

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        WriterService.getInstance().writeValues();
        // Returning true tells Bukkit the command was handled, so no usage message is sent.
        return true;
    }
}
