// Stand-in for the Bukkit API: the item types the plug-in and its config name.
package org.bukkit;

public enum Material {
    BARRIER, GOLD_INGOT, IRON_DOOR, SKULL_ITEM
}
