/*
 * Handles /Bounty for players only, choosing by argument count: one argument opens the first
 * bounty menu page for view, two flip the saved BountyTrail.Enabled flag, and three place or raise
 * a bounty. Placing a bounty checks the target, the amount and the issuer's balance, writes the
 * value under Bounty.<target UUID> in the bounty file, saves, withdraws the money, broadcasts to
 * everyone online and confirms to the issuer. A new bounty on an online target with the trail
 * enabled also starts a repeating item trail, whose task id goes into the shared activeBountyTrail
 * map.
 */
package xyz.taltevik.sbounty.command;

import java.text.NumberFormat;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import xyz.taltevik.sbounty.SBounty;
import xyz.taltevik.sbounty.menu.BountyMenu;

public class BountyCmd implements CommandExecutor {

    /**
     * Resolved when the executor is constructed, so SBounty must already be enabled with its
     * fileManager set up; prefix is read once here, so later changes to Prefix in the config are
     * not seen by this instance.
     */
    private SBounty sBounty = SBounty.getInstance();
    private YamlConfiguration config = sBounty.fileManager.getConfig();
    private YamlConfiguration bounty = sBounty.fileManager.getBounty();
    private String prefix = config.getString("Prefix");

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if(sender instanceof Player) {
            Player p = (Player) sender;
            if(args.length == 1) {
                // Any single argument other than view, in any case, gets the usage hint.
                if(args[0].equalsIgnoreCase("view")) {
                    p.openInventory(BountyMenu.buildPages().get(0));
                    return true;
                } else {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&c Wrong use of command. Use /Bounty View"));
                    return true;
                }
            } else if(args.length == 2) {
                if(p.hasPermission("Bounty.Toggle")) {
                    // Any two arguments toggle the trail; their content is not checked. For
                    // example, with BountyTrail.Enabled true, enable becomes false, the flag is
                    // saved as false and every task id in activeBountyTrail is cancelled.
                    boolean enable = !sBounty.fileManager.getConfig().getBoolean("BountyTrail.Enabled");
                    if(enable) {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&6 You have toggled the Bounty Item Trail &aON"));
                        sBounty.fileManager.getConfig().set("BountyTrail.Enabled", true);
                        sBounty.fileManager.save();
                        return true;
                    } else {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&6 You have toggled the Bounty Item Trail &cOFF"));
                        sBounty.fileManager.getConfig().set("BountyTrail.Enabled", false);
                        sBounty.fileManager.save();
                        // Cancelling leaves the ids in the map, and turning the trail back on
                        // starts no trail by itself.
                        for(int i : sBounty.activeBountyTrail.values()) {
                            Bukkit.getScheduler().cancelTask(i);
                        }
                    }
                    return true;
                } else {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&c You do not have permission to toggle the Bounty Item Trail."));
                    return true;
                }
            } else if(args.length == 3){
                // The first argument is not checked; args[1] is the target name and args[2] the
                // amount.
                OfflinePlayer target;
                try {
                    target = Bukkit.getOfflinePlayer(args[1]);
                    // A name that has never joined still gets an OfflinePlayer; it is refused here.
                    if(!target.hasPlayedBefore() && !target.isOnline()) {
                        throw new IllegalArgumentException(args[1]);
                    }
                } catch (Exception e) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.PlayerNotExist")).replace("%Prefix%", ChatColor.translateAlternateColorCodes('&', prefix)));
                    return true;
                }
                double amt;
                try {
                    // Only whole numbers parse, so 10.5 or 1e3 falls into the invalid-value
                    // message; the parsed int is widened to double.
                    amt = Integer.parseInt(args[2]);
                } catch (Exception e) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.BountyValueInvalid")).replace("%Prefix%", ChatColor.translateAlternateColorCodes('&', prefix)));
                    return true;
                }
                // Below the configured minimum, e.g. 50 with MinimumBountyValue 100, the same
                // invalid-value message is sent, with %Bounty_Min% filled in as a currency string.
                if(amt < config.getDouble("MinimumBountyValue")) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.BountyValueInvalid")).replace("%Prefix%", ChatColor.translateAlternateColorCodes('&', prefix)).replace("%Bounty_Min%", NumberFormat.getCurrencyInstance().format(config.getDouble("MinimumBountyValue"))));
                    return true;
                }

                // Balance is checked before the self-bounty test, so a player short of money who
                // targets themself sees the money message.
                if(sBounty.economy.getBalance(p) < amt) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.NotEnoughMoney")).replace("%Prefix%", ChatColor.translateAlternateColorCodes('&', prefix)));
                    return true;
                }

                if(target.getUniqueId().toString().equals(p.getUniqueId().toString())) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.NoSelfBounty")).replace("%Prefix%", ChatColor.translateAlternateColorCodes('&', prefix)));
                    return true;
                }
                // An existing entry is raised: a stored value of 100 plus an amount of 50 saves
                // 150, and 150 is the value the increase messages show.
                if(bounty.contains("Bounty." + target.getUniqueId())) {
                    double bValue = bounty.getDouble("Bounty." + target.getUniqueId() + ".Value") + amt;
                    sBounty.fileManager.getBounty().set("Bounty." + target.getUniqueId() + ".Value", bValue);
                    sBounty.fileManager.save();
                    // Money is withdrawn only after the file is saved; no trail is started on this
                    // path.
                    sBounty.economy.withdrawPlayer(p, amt);
                    for(Player op : Bukkit.getOnlinePlayers()) {
                        op.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.BountyValueIncreaseBroadcast"))
                                .replace("%Prefix%", ChatColor.translateAlternateColorCodes('&', prefix))
                                .replace("%Bounty_Issuer%", p.getName())
                                .replace("%Bounty_Target%", target.getName())
                                .replace("%Bounty_Value%", NumberFormat.getCurrencyInstance().format(bValue)));
                    }
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.BountyValueIncreaseConfirm"))
                            .replace("%Prefix%", ChatColor.translateAlternateColorCodes('&', prefix))
                            .replace("%Bounty_Issuer%", p.getName())
                            .replace("%Bounty_Target%", target.getName())
                            .replace("%Bounty_Value%", NumberFormat.getCurrencyInstance().format(bValue)));
                    return true;
                }
                // First bounty on this target: the value stored is the amount itself.
                sBounty.fileManager.getBounty().set("Bounty." + target.getUniqueId() + ".Value", amt);
                sBounty.fileManager.save();
                sBounty.economy.withdrawPlayer(p, amt);
                for(Player op : Bukkit.getOnlinePlayers()) {
                    op.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.BountyBroadcast"))
                            .replace("%Prefix%", ChatColor.translateAlternateColorCodes('&', prefix))
                            .replace("%Bounty_Issuer%", p.getName())
                            .replace("%Bounty_Target%", target.getName())
                            .replace("%Bounty_Value%", NumberFormat.getCurrencyInstance().format(amt)));
                }
                p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.BountyConfirm"))
                        .replace("%Prefix%", ChatColor.translateAlternateColorCodes('&', prefix))
                        .replace("%Bounty_Issuer%", p.getName())
                        .replace("%Bounty_Target%", target.getName())
                        .replace("%Bounty_Value%", NumberFormat.getCurrencyInstance().format(amt)));
                // Material is looked up by name and the data value parsed as a short from the
                // config; an unknown name or non-numeric data throws here, after the bounty has
                // been saved and paid.
                if(config.getBoolean("BountyTrail.Enabled")) {
                    if(target.isOnline()) {
                        Material mat = Material.valueOf(config.getString("BountyTrail.Material"));
                        short data = Short.parseShort(config.getString("BountyTrail.Data"));
                        // Drops an unpickable item above the target every 2 ticks and removes it after 40 ticks
                        int id = Bukkit.getScheduler().runTaskTimerAsynchronously(sBounty, () -> {
                            Bukkit.getScheduler().runTask(sBounty, () -> {
                                Location loc = target.getPlayer().getLocation();
                                loc.setY(loc.getY() + 2);
                                Item item = loc.getWorld().dropItemNaturally(loc, new ItemStack(mat, 1, data));
                                // Integer.MAX_VALUE as pickup delay keeps players from collecting
                                // trail items during their 40 ticks.
                                item.setPickupDelay(Integer.MAX_VALUE);
                                Bukkit.getScheduler().runTaskLaterAsynchronously(sBounty, () -> {
                                    Bukkit.getScheduler().runTask(sBounty, item::remove);
                                }, 40);
                            });
                        }, 2, 2).getTaskId();
                        // Stored under the target so kill, quit and toggle-off can cancel it; a
                        // put for a target already in the map replaces the stored id.
                        sBounty.activeBountyTrail.put(target.getUniqueId(), id);
                    }
                }

                return true;
            } else {
                // Zero or more than three arguments get the usage list.
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&c Wrong use of command. Use one of the following"));
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&c - /Bounty View"));
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&c - /Bounty add [player] [amount]"));
                return true;
            }
        } else {
            // Console and other non-player senders are refused.
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&c This is a player only command."));
            return true;
        }
    }
}
