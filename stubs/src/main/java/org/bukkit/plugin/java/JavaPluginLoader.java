// Stand-in, not the real Bukkit API: only what SciencePlugin and the stand-in server call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.yaml.snakeyaml.Yaml;

/** Loads a plugin from a jar or a classes folder holding plugin.yml (name, main, commands). */
public final class JavaPluginLoader {
    private JavaPluginLoader() {}

    public static JavaPlugin loadPlugin(Server server, File file) throws IOException {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, JavaPluginLoader.class.getClassLoader());
        URL descriptionFile = loader.findResource("plugin.yml");
        if (descriptionFile == null) {
            throw new IOException("No plugin.yml in " + file);
        }
        Map<String, Object> description;
        try (InputStream in = descriptionFile.openStream()) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin;
        try {
            plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IOException("Cannot create the main class of " + file, e);
        }
        plugin.server = server;
        plugin.name = (String) description.get("name");
        plugin.logger = Logger.getLogger(plugin.name);
        Object commands = description.get("commands");
        if (commands instanceof Map) {
            for (Object command : ((Map<?, ?>) commands).keySet()) {
                // Only each command's name is kept; Bukkit also reads its aliases, usage,
                // description and permission from plugin.yml.
                plugin.commands.put((String) command, new PluginCommand((String) command));
            }
        }
        return plugin;
    }
}
