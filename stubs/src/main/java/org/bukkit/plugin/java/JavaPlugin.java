// Stand-in for the Minecraft server API (not the real Bukkit API): only what SkillTree calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/** A plugin's main class. The server makes it, calls init, then onEnable; onDisable at stop. */
public abstract class JavaPlugin implements Plugin {

    private Server server;
    private String name;
    private File dataFolder;
    private URLClassLoader loader;
    private Logger logger;
    private FileConfiguration config;

    /** Called by the server once, before onEnable. Log lines print as "[name] LEVEL: text". */
    public final void init(Server server, String name, File dataFolder, URLClassLoader loader) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        this.loader = loader;
        this.logger = Logger.getLogger(name);
        logger.setUseParentHandlers(false);
        for (Handler h : logger.getHandlers()) logger.removeHandler(h);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) {
                server.print("[" + r.getLoggerName() + "] " + r.getLevel() + ": " + r.getMessage()
                        + (r.getThrown() != null ? " (" + r.getThrown() + ")" : ""));
            }

            @Override
            public void flush() {
                // Each line is printed as it comes: nothing is held back.
            }

            @Override
            public void close() {
                logger.removeHandler(this);
            }
        });
    }

    public abstract void onEnable();

    public abstract void onDisable();

    @Override
    public String getName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    /** The plugin.yml command of that name that this plugin owns, or null. */
    public PluginCommand getCommand(String name) {
        PluginCommand command = server.getCommand(name);
        return command != null && command.getPlugin() == this ? command : null;
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /** Reads config.yml from the data folder again. */
    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    /** Copies the jar's config.yml into the data folder when none is there. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        URL resource = loader.findResource("config.yml");
        if (resource == null) throw new IllegalArgumentException("The jar holds no config.yml");
        try (InputStream in = resource.openStream()) {
            dataFolder.mkdirs();
            Files.copy(in, file.toPath());
        } catch (IOException ex) {
            logger.log(Level.SEVERE, "Could not save config.yml to " + file, ex);
        }
    }
}
