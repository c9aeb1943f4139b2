/*
 * Command executor that starts the scan by calling the shared ScannerService, ignoring the sender
 * and any arguments.
 */
package com.gmail.theodoresgardner.scienceplugin.commands;

import com.gmail.theodoresgardner.scienceplugin.scanner.ScannerService;

import javax.annotation.ParametersAreNonnullByDefault;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Starts the repeating scan of the queued chunks.
 */
@ParametersAreNonnullByDefault
public enum ScanCommand implements CommandExecutor {
    /**
     * The plugin binds this instance to science_command_block_scan, as the enable test checks.
     */
    INSTANCE;

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        ScannerService.getInstance().scanChunks();
        // Returning true means Bukkit never shows the usage text, whatever was typed.
        return true;
    }
}
