/*
 * Wraps the server's Bukkit logger in a single enum instance and puts a fixed plugin tag in front
 * of every info and severe message.
 */
package com.gmail.theodoresgardner.scienceplugin.logging;

import java.util.logging.Logger;

import javax.annotation.ParametersAreNonnullByDefault;

import org.bukkit.Bukkit;

@ParametersAreNonnullByDefault
public enum SciencePluginLogger {
    INSTANCE;

    private static final String PREFIX = "[Science Plugin] ";

    private final Logger logger;

    SciencePluginLogger() {
        this.logger = Bukkit.getLogger();
    }

    public void info(String msg) {
        this.logger.info(PREFIX + msg);
    }

    public void severe(String msg) {
        this.logger.severe(PREFIX + msg);
    }

}
