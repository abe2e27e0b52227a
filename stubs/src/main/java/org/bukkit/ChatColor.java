// Stand-in for the Bukkit API: colour codes.
package org.bukkit;

public final class ChatColor {
    public static final char COLOR_CHAR = '\u00A7';

    /** Turns altColorChar followed by a colour or format code into the colour character and that code. */
    public static String translateAlternateColorCodes(char altColorChar, String text) {
        return text.replaceAll("(?i)" + java.util.regex.Pattern.quote(String.valueOf(altColorChar)) + "([0-9A-FK-OR])", COLOR_CHAR + "$1");
    }

    public static String stripColor(String text) {
        return text == null ? null : text.replaceAll("(?i)" + COLOR_CHAR + "[0-9A-FK-OR]", "");
    }
}
