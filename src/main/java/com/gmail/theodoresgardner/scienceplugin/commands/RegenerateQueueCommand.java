package com.gmail.theodoresgardner.scienceplugin.commands;

import com.gmail.theodoresgardner.scienceplugin.scanner.ScannerService;

import javax.annotation.ParametersAreNonnullByDefault;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Stops the scan and rebuilds the chunk queue from the regions as they are now.
 */
@ParametersAreNonnullByDefault
public enum RegenerateQueueCommand implements CommandExecutor {
    INSTANCE;

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        ScannerService.getInstance().regenerateQueue();
        return true;
    }
}
