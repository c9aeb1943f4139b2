// Stand-in, not the real Bukkit API: only what SciencePlugin and the stand-in server call.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
