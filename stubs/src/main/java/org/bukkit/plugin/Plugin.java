// Stand-in, not the real Bukkit API: only what SciencePlugin and the stand-in server call.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
