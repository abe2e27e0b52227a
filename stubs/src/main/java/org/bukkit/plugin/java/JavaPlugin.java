// Stand-in for the Bukkit API: the base of a plug-in's main class.
package org.bukkit.plugin.java;

import org.bukkit.plugin.Plugin;

public class JavaPlugin extends Plugin {
}
