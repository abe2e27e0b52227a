/*
 * Pays out a bounty when a player with an entry under Bounty.<UUID> is killed by another player:
 * the killer is credited the stored value, the whole entry is removed and saved, and all online
 * players get the configured kill message. If the trail is enabled, the dead player's trail task
 * is also cancelled and dropped from activeBountyTrail.
 */
package xyz.taltevik.sbounty.event;

import java.text.NumberFormat;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

import xyz.taltevik.sbounty.SBounty;

public class BountyKill implements Listener {

    private SBounty sBounty = SBounty.getInstance();

    @EventHandler
    public void onDeath(PlayerDeathEvent e) {
        Player dead = e.getEntity();
        // Deaths without a player killer, such as falls or mobs, leave the bounty in place.
        if(dead.getKiller() != null) {
            Player killer = dead.getKiller();
            if(sBounty.fileManager.getBounty().contains("Bounty." + dead.getUniqueId())) {
                double value = sBounty.fileManager.getBounty().getDouble("Bounty." + dead.getUniqueId() + ".Value");
                sBounty.economy.depositPlayer(killer, value);
                // Setting the section to null deletes the target's entry together with its Value,
                // so a second kill pays nothing.
                sBounty.fileManager.getBounty().set("Bounty." + dead.getUniqueId(), null);
                sBounty.fileManager.save();
                for(Player op : Bukkit.getOnlinePlayers()) {
                    op.sendMessage(ChatColor.translateAlternateColorCodes('&', sBounty.fileManager.getConfig().getString("Messages.BountyKill"))
                            .replace("%Prefix%", ChatColor.translateAlternateColorCodes('&', sBounty.fileManager.getConfig().getString("Prefix")))
                            .replace("%Bounty_Killer%", killer.getName())
                            .replace("%Bounty_Target%", dead.getName())
                            .replace("%Bounty_Value%", NumberFormat.getCurrencyInstance().format(value)));
                }
                if(sBounty.fileManager.getConfig().getBoolean("BountyTrail.Enabled")) {
                    if(sBounty.activeBountyTrail.containsKey(dead.getUniqueId())) {
                        Bukkit.getScheduler().cancelTask(sBounty.activeBountyTrail.get(dead.getUniqueId()));
                        sBounty.activeBountyTrail.remove(dead.getUniqueId());
                    }
                }
            }
        }
    }

}
