/*
 * Starts and stops a player's bounty item trail around their session: on join, a player with an
 * entry in the bounty file gets a repeating trail task while BountyTrail.Enabled is true, and on
 * quit that task is cancelled and removed from activeBountyTrail. config and bounty are the
 * FileManager objects captured when the listener is built, so SBounty must be enabled first.
 */
package xyz.taltevik.sbounty.event;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

import xyz.taltevik.sbounty.SBounty;

public class PlayerJoin implements Listener {

    private SBounty sBounty = SBounty.getInstance();
    private YamlConfiguration config = sBounty.fileManager.getConfig();
    private YamlConfiguration bounty = sBounty.fileManager.getBounty();

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        if(config.getBoolean("BountyTrail.Enabled")) {
            if(bounty.contains("Bounty." + p.getUniqueId())) {
                Material mat = Material.valueOf(config.getString("BountyTrail.Material"));
                short data = Short.parseShort(config.getString("BountyTrail.Data"));
                // Drops an unpickable item above the player every 2 ticks and removes it after 40 ticks
                int id = Bukkit.getScheduler().runTaskTimerAsynchronously(sBounty, () -> {
                    Bukkit.getScheduler().runTask(sBounty, () -> {
                        Location loc = p.getPlayer().getLocation();
                        loc.setY(loc.getY() + 2);
                        Item item = loc.getWorld().dropItemNaturally(loc, new ItemStack(mat, 1, data));
                        // Integer.MAX_VALUE as pickup delay keeps players from collecting trail
                        // items.
                        item.setPickupDelay(Integer.MAX_VALUE);
                        Bukkit.getScheduler().runTaskLaterAsynchronously(sBounty, () -> {
                            Bukkit.getScheduler().runTask(sBounty, item::remove);
                        }, 40);
                    });
                }, 2, 2).getTaskId();
                sBounty.activeBountyTrail.put(p.getUniqueId(), id);
            }
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        Player p = e.getPlayer();
        // While the trail is disabled, quitting leaves any stored id in the map.
        if(sBounty.fileManager.getConfig().getBoolean("BountyTrail.Enabled")) {
            if(sBounty.activeBountyTrail.containsKey(p.getUniqueId())) {
                Bukkit.getScheduler().cancelTask(sBounty.activeBountyTrail.get(p.getUniqueId()));
                sBounty.activeBountyTrail.remove(p.getUniqueId());
            }
        }
    }
}
