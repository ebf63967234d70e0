// Stand-in for the Minecraft server API (not the real Bukkit API): only what SkillTree calls.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** The running server: its folder, world, players, commands and permission defaults. */
public class Server {

    private final File folder;
    private final PrintStream out;
    private final World world = new World(this);
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    /** The online players, keyed by lower-case name. */
    private final Map<String, Player> players = new LinkedHashMap<>();
    /** Keyed by lower-case name and alias. */
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
    }

    public File getFolder() {
        return folder;
    }

    public World getWorld() {
        return world;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    /** The online player of that name, ignoring case, or null. */
    public Player getPlayerExact(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    /** A player logs in: a new Player object, as on each real login, then PlayerJoinEvent. */
    public Player join(String name, boolean op) {
        Player p = new Player(this, name, op);
        players.put(name.toLowerCase(Locale.ROOT), p);
        pluginManager.callEvent(new PlayerJoinEvent(p));
        return p;
    }

    public void registerCommand(PluginCommand command) {
        commands.put(command.getName().toLowerCase(Locale.ROOT), command);
        for (String alias : command.getAliases()) commands.put(alias.toLowerCase(Locale.ROOT), command);
    }

    /** The command of that name or alias, or null. */
    public PluginCommand getCommand(String label) {
        return commands.get(label.toLowerCase(Locale.ROOT));
    }

    /** Sets a permission's default from plugin.yml: true, false, op or not op. */
    public void setPermissionDefault(String permission, String value) {
        permissionDefaults.put(permission, value.toLowerCase(Locale.ROOT));
    }

    /** Whether a player (op or not) holds a permission; undeclared ones are for ops only. */
    public boolean hasPermission(String permission, boolean op) {
        String value = permissionDefaults.getOrDefault(permission, "op");
        return switch (value) {
            case "true" -> true;
            case "false" -> false;
            case "not op", "!op", "notop" -> !op;
            default -> op;
        };
    }

    /** One line of output, colour codes stripped. */
    public void print(String line) {
        out.println(ChatColor.stripColor(line));
    }
}
