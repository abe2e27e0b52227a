// Stand-in for the Bukkit API: a command of a plug-in, run through its executor.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public class Command {
    private final String name;
    private final Plugin plugin;
    private CommandExecutor executor;

    public Command(String name, Plugin plugin) {
        this.name = name;
        this.plugin = plugin;
    }

    public String getName() {
        return name;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** False when there is no executor or the plug-in is disabled, so the command is unknown. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (executor == null || !plugin.isEnabled()) {
            return false;
        }
        executor.onCommand(sender, this, label, args);
        return true;
    }
}
