/*
 * Command executor that stops a running override through the shared WriterService, ignoring the
 * sender and arguments.
 */
package com.gmail.theodoresgardner.scienceplugin.commands;

import com.gmail.theodoresgardner.scienceplugin.writer.WriterService;

import javax.annotation.ParametersAreNonnullByDefault;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Cancels the running override.
 */
@ParametersAreNonnullByDefault
public enum StopOverrideCommand implements CommandExecutor {
    /**
     * Bound by the plugin to science_stop_override_command_blocks, as the enable test checks.
     */
    INSTANCE;

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        WriterService.getInstance().stopWriter();
        // Always true, so Bukkit sends no usage message.
        return true;
    }
}
