// Stand-in, not the real Bukkit API: only what SciencePlugin and the stand-in server call.
package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

/** Loads, enables and disables plugins, and passes events to their listeners' handlers. */
public final class PluginManager {
    private final Server server;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    public JavaPlugin loadPlugin(File file) throws IOException {
        JavaPlugin plugin = JavaPluginLoader.loadPlugin(server, file);
        plugins.add(plugin);
        return plugin;
    }

    public List<JavaPlugin> getPlugins() {
        return plugins;
    }

    public Plugin getPlugin(String name) {
        return plugins.stream().filter(plugin -> plugin.getName().equals(name)).findFirst().orElse(null);
    }

    public void enablePlugins() {
        for (JavaPlugin plugin : plugins) {
            server.getLogger().info("Enabling " + plugin.getName());
            plugin.onEnable();
        }
    }

    /** Calls onDisable, then drops the plugins' listeners and cancels their tasks. */
    public void disablePlugins() {
        // Bukkit calls onDisable only on an enabled plugin; this calls it on every loaded plugin
        // each time and keeps them all loaded.
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
            handlers.removeIf(handler -> handler.plugin == plugin);
            server.getScheduler().cancelTasks(plugin);
        }
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned here, and any one-argument method is taken; Bukkit also
        // registers annotated non-public methods and rejects one whose parameter is not an Event.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1) {
                handlers.add(new Handler(plugin, listener, method, annotation));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.annotation.priority()));
    }

    public List<Listener> getListeners() {
        return handlers.stream().map(handler -> handler.listener).distinct().toList();
    }

    /** In priority order; a handler that ignores cancelled events is skipped once one is cancelled. */
    public void callEvent(Event event) {
        for (Handler handler : handlers) {
            boolean cancelled = event instanceof Cancellable && ((Cancellable) event).isCancelled();
            if (!handler.method.getParameterTypes()[0].isInstance(event) || (cancelled && handler.annotation.ignoreCancelled())) {
                continue;
            }
            try {
                handler.method.invoke(handler.listener, event);
            } catch (IllegalAccessException | InvocationTargetException e) {
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to " + handler.plugin.getName(), e.getCause());
            }
        }
    }

    private record Handler(Plugin plugin, Listener listener, Method method, EventHandler annotation) {
    }
}
