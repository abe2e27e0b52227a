package xyz.taltevik.sbounty.method;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Asks the update address for the latest version of a resource. The system property updater.url,
 * when set, replaces the address before the resource id.
 */
public class Updater {

    private JavaPlugin plugin;
    private int resourceId;

    public Updater(JavaPlugin plugin, int resourceId) {
        this.plugin = plugin;
        this.resourceId = resourceId;
    }

    /**
     * True when the first line of the answer differs from the version in plugin.yml. A failure is
     * thrown to the caller.
     */
    public boolean checkForUpdates() throws IOException {
        URLConnection connection = new URL(System.getProperty("updater.url", "https://api.spigotmc.org/legacy/update.php?resource=") + resourceId).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            return !plugin.getDescription().getVersion().equals(reader.readLine());
        }
    }
}
