/*
 * Caches PlayerData per UUID in a concurrent map and mirrors it to a YAML file as
 * players.<uuid>.<key>: tier. Each tier change or reset rewrites the whole file, and load()
 * replaces the cache with the file's contents. Reads through tier() never create cache entries,
 * while setTier and reset do.
 */
package com.jalretor.skilltree;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/** Loads/saves each player's skill tiers to data/players.yml in the plugin's data folder. */
public final class PlayerDataStore {

    private final SkillTree plugin;
    private final File file;
    /**
     * Shared by every method; save() writes only entries that hold at least one positive tier.
     */
    private final ConcurrentHashMap<UUID, PlayerData> cache = new ConcurrentHashMap<>();

    public PlayerDataStore(SkillTree plugin) {
        this.plugin = plugin;
        File dataDir = new File(plugin.getDataFolder(), "data");
        if (!dataDir.exists()) dataDir.mkdirs();
        this.file = new File(dataDir, "players.yml");
    }

    public PlayerData get(UUID uuid) {
        // Creates an empty record on first access so callers can change it directly; save() skips
        // such empty records until a tier is set.
        return cache.computeIfAbsent(uuid, u -> new PlayerData());
    }

    public int tier(UUID uuid, SkillType type) {
        return tier(uuid, type.configKey());
    }

    public int tier(UUID uuid, String key) {
        // Uses a plain lookup rather than get(uuid) so reading an unknown player returns 0 without
        // adding an entry.
        PlayerData d = cache.get(uuid);
        return d == null ? 0 : d.tier(key);
    }

    public void setTier(UUID uuid, SkillType type, int tier) {
        setTier(uuid, type.configKey(), tier);
    }

    public void setTier(UUID uuid, String key, int tier) {
        get(uuid).setTier(key, tier);
        save();
    }

    public void reset(UUID uuid) {
        PlayerData d = cache.get(uuid);
        // Clears in place so any holder of this PlayerData sees the reset; an unknown player gets
        // a new empty record instead.
        if (d != null) d.clear(); else cache.put(uuid, new PlayerData());
        save();
    }

    public void load() {
        // Clears first, so a missing file or a missing players section leaves an empty cache
        // rather than stale data.
        cache.clear();
        if (!file.exists()) return;
        YamlConfiguration yml = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection root = yml.getConfigurationSection("players");
        if (root == null) return;
        int loaded = 0;
        int skipped = 0;
        for (String id : root.getKeys(false)) {
            UUID uuid;
            try {
                uuid = UUID.fromString(id);
            } catch (IllegalArgumentException ex) {
                skipped++;
                continue;
            }
            ConfigurationSection sec = root.getConfigurationSection(id);
            if (sec == null) {
                skipped++;
                continue;
            }
            PlayerData data = new PlayerData();
            for (String key : sec.getKeys(false)) {
                // Non-numeric values read as 0 and, like other non-positive tiers, are dropped.
                int tier = sec.getInt(key, 0);
                if (tier > 0) data.setTier(key, tier);
            }
            cache.put(uuid, data);
            loaded++;
        }
        plugin.getLogger().info("Loaded skill data for " + loaded + " player(s)"
                + (skipped > 0 ? " (" + skipped + " malformed entries skipped)" : "") + ".");
    }

    public void save() {
        YamlConfiguration yml = new YamlConfiguration();
        for (Map.Entry<UUID, PlayerData> e : cache.entrySet()) {
            PlayerData data = e.getValue();
            if (data == null || !data.hasAny()) continue;
            // For a player whose only tier is 2 under key k, this produces players.<uuid>.k with
            // value 2.
            String base = "players." + e.getKey();
            for (Map.Entry<String, Integer> t : data.view().entrySet()) {
                if (t.getValue() != null && t.getValue() > 0) {
                    yml.set(base + "." + t.getKey(), t.getValue());
                }
            }
        }
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            yml.save(file);
        } catch (IOException ex) {
            plugin.getLogger().log(Level.WARNING, "Failed to save data/players.yml", ex);
        }
    }
}
