package com.gmail.theodoresgardner.scienceplugin.commands;

import com.gmail.theodoresgardner.scienceplugin.scanner.ScannerService;

import javax.annotation.ParametersAreNonnullByDefault;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Stops the scan and makes the next one start from the first queued chunk.
 */
@ParametersAreNonnullByDefault
public enum ResetScanProgressCommand implements CommandExecutor {
    INSTANCE;

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        ScannerService.getInstance().resetScanProgress();
        return true;
    }
}
