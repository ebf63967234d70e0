// Stand-in for the Minecraft server API (not the real Bukkit API): only what SkillTree calls.
package org.bukkit.command;

import java.util.Collections;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** A command declared in a plugin's plugin.yml, run through the executor the plugin sets. */
public final class PluginCommand extends Command {

    private final Plugin owner;
    private final List<String> aliases;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, List<String> aliases, Plugin owner) {
        super(name);
        this.aliases = aliases;
        this.owner = owner;
    }

    public Plugin getPlugin() {
        return owner;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    /** False when no executor is set or it returned false. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor != null && executor.onCommand(sender, this, label, args);
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return completer == null ? Collections.emptyList() : completer.onTabComplete(sender, this, alias, args);
    }
}
