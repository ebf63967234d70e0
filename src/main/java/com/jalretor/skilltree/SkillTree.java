package com.jalretor.skilltree;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point.
 *
 * Wires together the config/data/effect/manager/GUI components and registers
 * the single /skills command + listeners.
 */
public final class SkillTree extends JavaPlugin {

    private static final String COMMAND_NAME = "skills";

    private SkillConfig config;
    private PlayerDataStore store;
    private EffectApplier effects;
    private SkillManager manager;
    private SkillGui gui;

    @Override
    public void onEnable() {
        // Writes the bundled config only if none exists. It must run before getConfig is read.
        saveDefaultConfig();

        this.config = new SkillConfig(getLogger());
        // Config is loaded before the components that take it are built.
        this.config.refresh(getConfig());

        this.store = new PlayerDataStore(this);
        // Player data is loaded before effects are applied to online players below.
        this.store.load();

        this.effects = new EffectApplier(this, config, store);
        this.manager = new SkillManager(this, config, store, effects);
        this.gui = new SkillGui(this, config, store);

        SkillCommand cmd = new SkillCommand(this, config, manager, gui, store);
        PluginCommand pc = getCommand(COMMAND_NAME);
        if (pc != null) {
            pc.setExecutor(cmd);
            pc.setTabCompleter(cmd);
        } else {
            getLogger().severe("Command '" + COMMAND_NAME + "' is missing from plugin.yml - command will not work!");
        }

        getServer().getPluginManager().registerEvents(new GuiListener(this, manager, gui), this);
        getServer().getPluginManager().registerEvents(
                new GameplayListener(this, config, store, effects), this);

        // Re-apply for any players already online.
        for (Player p : getServer().getOnlinePlayers()) {
            effects.apply(p);
        }

        getLogger().info("SkillTree enabled.");
    }

    @Override
    public void onDisable() {
        // A field can be null here if onEnable stopped before creating it.
        if (effects != null) {
            for (Player p : getServer().getOnlinePlayers()) {
                // Effects are taken off players so none stay active while the plugin is off.
                effects.clearAll(p);
            }
        }
        if (store != null) store.save();
        getLogger().info("SkillTree disabled. Player data saved.");
    }

    /** Reload config + re-apply to all online players. */
    public void reloadAll() {
        // Clear while the old config is still loaded, so effects from skills that the new config
        // removed or disabled do not linger.
        for (Player p : getServer().getOnlinePlayers()) effects.clearAll(p);
        reloadConfig();
        config.refresh(getConfig());
        for (Player p : getServer().getOnlinePlayers()) {
            effects.apply(p);
        }
    }

    public SkillConfig cfg() { return config; }
    public PlayerDataStore store() { return store; }
    public EffectApplier effects() { return effects; }
}
