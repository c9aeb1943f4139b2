// Stand-in, not the real Bukkit API: only what SciencePlugin and the stand-in server call.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

/** The one player; its messages are logged. */
public final class Player implements CommandSender {
    private final PlayerInventory inventory = new PlayerInventory();
    private final Set<String> permissions = new HashSet<>();
    private final Location location;
    private GameMode gameMode = GameMode.SURVIVAL;

    public Player(Location location) {
        this.location = location;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /**
     * The same mutable Location comes back on every call, so setX on it moves this player; Bukkit
     * hands back a fresh copy.
     */
    public Location getLocation() {
        return location;
    }

    /** No sound is played. */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getLogger().info("[to player] " + message);
    }
}
