// Stand-in for the Bukkit API: a plug-in as the server runs it, with its data folder and bundled files.
package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.Server;
import org.bukkit.command.Command;

public class Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private boolean enabled;

    /** Called by the server that loads the plug-in, before it is enabled. */
    public void init(Server server, PluginDescriptionFile description, File dataFolder) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Enabling calls onEnable and disabling calls onDisable, each only on a change. */
    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    public Command getCommand(String name) {
        return server.getPluginCommand(name);
    }

    /** Copies a file bundled in the plug-in to its data folder; an existing file is kept unless replace is set. */
    public void saveResource(String path, boolean replace) {
        File out = new File(dataFolder, path);
        if (out.exists() && !replace) {
            return;
        }
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalArgumentException("The plug-in holds no " + path);
            }
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            System.out.println("Cannot save " + out + ": " + e);
        }
    }
}
