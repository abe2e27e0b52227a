// Stand-in for the Bukkit API: parts of an item's tooltip to hide.
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ATTRIBUTES, HIDE_ENCHANTS
}
