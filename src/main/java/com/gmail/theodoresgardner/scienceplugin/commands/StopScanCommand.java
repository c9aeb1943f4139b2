/*
 * Command executor that cancels the scan through the shared ScannerService, ignoring the sender
 * and arguments.
 */
package com.gmail.theodoresgardner.scienceplugin.commands;

import com.gmail.theodoresgardner.scienceplugin.scanner.ScannerService;

import javax.annotation.ParametersAreNonnullByDefault;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Cancels the running scan.
 */
@ParametersAreNonnullByDefault
public enum StopScanCommand implements CommandExecutor {
    /**
     * Bound by the plugin to science_stop_scan, as the enable test checks.
     */
    INSTANCE;

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        ScannerService.getInstance().stopScanner();
        // Always true, so Bukkit sends no usage message.
        return true;
    }
}
