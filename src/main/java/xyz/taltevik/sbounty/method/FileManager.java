/*
 * Manages the plugin's two YAML files, config.yml and Bounty.yml, in the plugin data folder.
 * setup() must run first: it creates the folder, copies each bundled default that is absent, and
 * loads both files. reload() replaces both in-memory objects, so references fetched earlier stop
 * tracking later changes, and save() writes the current objects back.
 */
package xyz.taltevik.sbounty.method;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class FileManager {

    private YamlConfiguration config;
    /**
     * Until setup() or reload() runs, config is null but bounty is an empty configuration.
     */
    private YamlConfiguration bounty = new YamlConfiguration();

    private File configF;
    private File bountyF;

    public void setup(Plugin core){
        File folder = core.getDataFolder();
        if (!folder.exists()){
            folder.mkdirs();
        }

        configF = new File(core.getDataFolder(), "config.yml");
        if (!configF.exists()){
            // Passing false means an existing file is never overwritten by the bundled copy.
            core.saveResource("config.yml", false);
        }

        bountyF = new File(core.getDataFolder(), "Bounty.yml");
        if (!bountyF.exists()){
            core.saveResource("Bounty.yml", false);
        }
        reload();
    }

    public YamlConfiguration getConfig(){
        return config;
    }

    public YamlConfiguration getBounty() {
        return bounty;
    }

    /**
     * Both files are written; an IOException on either is only printed.
     */
    public void save(){
        try{
            config.save(configF);
        } catch (IOException e){
            e.printStackTrace();
        }
        try{
            bounty.save(bountyF);
        } catch (IOException e){
            e.printStackTrace();
        }

    }

    public void reload(){
        // loadConfiguration does not throw on a missing or unreadable file. It returns an empty
        // configuration instead.
        config = YamlConfiguration.loadConfiguration(configF);
        bounty = YamlConfiguration.loadConfiguration(bountyF);
    }
}
