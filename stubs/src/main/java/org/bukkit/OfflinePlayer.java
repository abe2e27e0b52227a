// Stand-in for the Bukkit API: a player known to the server, online or not.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public class OfflinePlayer {
    private final String name;
    private final UUID id;

    public OfflinePlayer(String name, UUID id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return id;
    }

    /** True once the player has joined while the server runs. */
    public boolean hasPlayedBefore() {
        return Bukkit.getServer().getOfflinePlayer(id) instanceof Player;
    }

    public boolean isOnline() {
        return getPlayer() != null;
    }

    public Player getPlayer() {
        return Bukkit.getServer().getPlayer(id);
    }
}
