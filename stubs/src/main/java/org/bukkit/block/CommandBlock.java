// Stand-in, not the real Bukkit API: only what SciencePlugin and the stand-in server call.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public final class CommandBlock extends BlockState {
    private String command;

    public CommandBlock(Location location, String command) {
        super(Material.COMMAND_BLOCK, location);
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }
}
