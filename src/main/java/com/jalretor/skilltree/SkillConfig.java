/*
 * Loads a Bukkit FileConfiguration into an in-memory skill model. refresh must run before the
 * accessors return anything useful, because the fields start null or empty. Each refresh rebuilds
 * everything: one definition per SkillType, then each custom-skills entry. Entries that fail to
 * parse or whose ids clash with a built-in are dropped. Shared helpers turn strings and string
 * lists into materials, item costs and tiers; they log a warning and skip bad entries instead of
 * failing the load. The accessors then look skills up by enum or by string key, and built-ins are
 * checked first.
 */
package com.jalretor.skilltree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.potion.PotionEffectType;

/**
 * Reads the currency, GUI and skill settings of config.yml, turning the
 * {@code skills:} and {@code custom-skills:} sections into {@link SkillDefinition}s.
 */
public final class SkillConfig {

    /**
     * Receives a warning for every invalid entry or fallback, and one info line with the
     * custom-skill count.
     */
    private final Logger log;

    private boolean useXpLevels;
    private boolean useItems;
    private String guiTitle;

    /**
     * EnumMap iterates in enum declaration order, so allDefinitions lists built-ins in that order.
     */
    private final Map<SkillType, SkillDefinition> definitions = new EnumMap<>(SkillType.class);
    /** User-defined custom skills, keyed by lowercase id. */
    private final Map<String, SkillDefinition> customs = new LinkedHashMap<>();

    public SkillConfig(Logger log) {
        this.log = log;
    }

    /**
     * Clears and refills both maps, so nothing survives from an earlier load; until the first
     * call, guiTitle is null and both maps are empty.
     */
    public void refresh(FileConfiguration c) {
        useXpLevels = c.getBoolean("currency.use-xp-levels", true);
        useItems = c.getBoolean("currency.use-items", false);
        guiTitle = c.getString("gui-title", "Skill Tree");

        // With neither currency on, skills could not be paid for, so xp levels are forced on. For
        // example, both keys set to false gives useXpLevels true and useItems false.
        if (!useXpLevels && !useItems) {
            log.warning("Both currency modes are disabled in config.yml; "
                    + "defaulting to xp_levels so skills remain obtainable.");
            useXpLevels = true;
        }

        definitions.clear();
        // Every type gets an entry even when its section is absent, because parseSkill uses
        // defaults; after refresh, definition(type) is non-null for every type.
        for (SkillType type : SkillType.values()) {
            definitions.put(type, parseSkill(c, type));
        }

        customs.clear();
        ConfigurationSection cs = c.getConfigurationSection("custom-skills");
        if (cs != null) {
            for (String id : cs.getKeys(false)) {
                // The id is lowercased before parsing, so "Foo" and "foo" share the key "foo". The
                // later one in config order replaces the earlier one's definition in customs.
                SkillDefinition def = parseCustomSkill(cs.getConfigurationSection(id),
                        id.toLowerCase(Locale.ROOT));
                if (def == null) {
                    continue;
                }
                // This check runs after parsing, so an entry that fails to parse returns earlier
                // and logs only its parse warning.
                if (SkillType.fromString(id) != null) {
                    log.warning("SkillTree: custom skill id '" + id
                            + "' collides with a built-in skill; ignored.");
                    continue;
                }
                customs.put(def.key(), def);
            }
            if (!customs.isEmpty()) {
                log.info("Loaded " + customs.size() + " custom skill(s) from config.");
            }
        }
    }

    /**
     * Returns null when the section is absent or the effect settings are unusable, and the caller
     * skips null. On success the tier list always has exactly maxTier entries.
     */
    private SkillDefinition parseCustomSkill(ConfigurationSection sec, String id) {
        if (sec == null) {
            return null;
        }
        String label = "custom-skills." + id;
        String name = sec.getString("name", id);
        boolean enabled = sec.getBoolean("enabled", true);
        // The tier count is clamped to at least 1, so a max-tier of 0 or -2 gives 1.
        int maxTier = Math.max(1, sec.getInt("max-tier", 3));
        int slot = sec.getInt("slot", -1);
        Material icon = matchIcon(sec.getString("icon"), Material.BOOK, label);
        String description = sec.getString("description", "");

        List<SkillTier> tiers = new ArrayList<>();
        ConfigurationSection tiersSec = sec.getConfigurationSection("tiers");
        // A missing tiers section, or a missing tier number, gives that tier magnitude 0 and xp
        // cost 0. For example, max-tier 3 with only tier 1 configured makes tiers 2 and 3 free
        // with no effect.
        for (int t = 1; t <= maxTier; t++) {
            ConfigurationSection ts = tiersSec != null
                    ? tiersSec.getConfigurationSection(String.valueOf(t)) : null;
            double magnitude = ts != null ? ts.getDouble("magnitude", 0) : 0.0;
            int xpCost = ts != null ? ts.getInt("xp-cost", 0) : 0;
            tiers.add(new SkillTier(t, magnitude, xpCost, parseItemCosts(ts, label, t)));
        }

        // Normalizes the effect name, so " Bonus_Drops " becomes "bonus-drops". A missing effect
        // becomes "" and falls to the default case.
        String effectRaw = sec.getString("effect", "").trim()
                .toLowerCase(Locale.ROOT).replace('_', '-');

        switch (effectRaw) {
            case "attribute": {
                Attribute attr =
                        Compat.attribute(sec.getString("attribute", ""));
                if (attr == null) {
                    log.warning("SkillTree: " + label + " has effect 'attribute' but attribute '"
                            + sec.getString("attribute") + "' is unknown; skill ignored.");
                    return null;
                }
                // Normalized like the effect name. Only "add-scalar" or "multiply" set addScalar;
                // any other value, recognized or not, means add-number and logs no warning.
                String op = sec.getString("operation", "add-number")
                        .trim().toLowerCase(Locale.ROOT).replace('_', '-');
                boolean addScalar = op.equals("add-scalar") || op.equals("multiply");
                return SkillDefinition.custom(id, name, enabled, maxTier, slot, icon, tiers,
                        SkillDefinition.CustomEffect.ATTRIBUTE, attr, addScalar, null, null, null,
                        description);
            }
            case "potion": {
                String potRaw = sec.getString("potion", "");
                // The potion name is trimmed and uppercased but underscores are kept, unlike the
                // effect and operation names.
                PotionEffectType pot = PotionEffectType.getByName(
                        potRaw.trim().toUpperCase(Locale.ROOT));
                if (pot == null) {
                    log.warning("SkillTree: " + label + " has effect 'potion' but potion '"
                            + potRaw + "' is unknown; skill ignored.");
                    return null;
                }
                return SkillDefinition.custom(id, name, enabled, maxTier, slot, icon, tiers,
                        SkillDefinition.CustomEffect.POTION, null, false, pot, null, null,
                        description);
            }
            case "bonus-drops": {
                Set<Material> blocks = parseMaterialSet(sec.getStringList("blocks"), label, "blocks");
                // The set is checked after unknown names are filtered out, so a list made only of
                // bad names also drops the skill.
                if (blocks.isEmpty()) {
                    log.warning("SkillTree: " + label
                            + " has effect 'bonus-drops' but no valid 'blocks' list; skill ignored.");
                    return null;
                }
                Material dropItem = null;
                String dropRaw = sec.getString("drop", "");
                // A blank or absent drop leaves dropItem null, which means the broken block drops.
                // An unknown name also leaves it null, but logs a warning.
                if (dropRaw != null && !dropRaw.trim().isEmpty()) {
                    dropItem = Material.matchMaterial(dropRaw.trim().toUpperCase(Locale.ROOT));
                    if (dropItem == null) {
                        log.warning("SkillTree: " + label + " has unknown 'drop' item '" + dropRaw
                                + "'; the broken block itself will drop instead.");
                    }
                }
                return SkillDefinition.custom(id, name, enabled, maxTier, slot, icon, tiers,
                        SkillDefinition.CustomEffect.BONUS_DROPS, null, false, null, blocks, dropItem,
                        description);
            }
            default:
                log.warning("SkillTree: " + label + " has missing/unknown effect '" + effectRaw
                        + "' (expected attribute, potion, or bonus-drops); skill ignored.");
                return null;
        }
    }

    /**
     * Never returns null: every key is read with a default. The section itself is used only to
     * reach the tiers.
     */
    private SkillDefinition parseSkill(FileConfiguration c, SkillType type) {
        String base = "skills." + type.configKey();
        ConfigurationSection sec = c.getConfigurationSection(base);

        boolean enabled = c.getBoolean(base + ".enabled", true);
        int maxTier = Math.max(1, c.getInt(base + ".max-tier", 3));
        int slot = c.getInt(base + ".slot", -1);
        // Warnings for built-ins name the skill by its config key, without the "skills." prefix.
        Material icon = matchIcon(c.getString(base + ".icon"), defaultIcon(type), type.configKey());

        List<SkillTier> tiers = new ArrayList<>();
        ConfigurationSection tiersSec = sec != null ? sec.getConfigurationSection("tiers") : null;
        for (int t = 1; t <= maxTier; t++) {
            ConfigurationSection ts = tiersSec != null
                    ? tiersSec.getConfigurationSection(String.valueOf(t)) : null;
            double magnitude = ts != null ? ts.getDouble("magnitude", 0) : 0.0;
            int xpCost = ts != null ? ts.getInt("xp-cost", 0) : 0;
            List<ItemCost> itemCosts = parseItemCosts(ts, type.configKey(), t);
            tiers.add(new SkillTier(t, magnitude, xpCost, itemCosts));
        }

        // Both lists are parsed for every built-in type; a missing list yields an empty set.
        Set<Material> resourceBlocks = parseMaterialSet(
                c.getStringList(base + ".resource-blocks"), type.configKey(), "resource-blocks");
        Set<Material> crops = parseMaterialSet(
                c.getStringList(base + ".crops"), type.configKey(), "crops");

        return new SkillDefinition(type, enabled, maxTier, slot, icon, tiers, resourceBlocks, crops);
    }

    /**
     * A null tier section gives an empty list. Entries that ItemCost.parse rejects are dropped:
     * blank ones silently, others with a warning.
     */
    private List<ItemCost> parseItemCosts(ConfigurationSection ts, String label, int tier) {
        List<ItemCost> out = new ArrayList<>();
        if (ts == null) {
            return out;
        }
        for (String raw : ts.getStringList("item-cost")) {
            ItemCost ic = ItemCost.parse(raw);
            if (ic != null) {
                out.add(ic);
            } else if (raw != null && !raw.trim().isEmpty()) {
                log.warning("SkillTree: invalid item-cost '" + raw
                        + "' for " + label + " tier " + tier + "; ignored.");
            }
        }
        return out;
    }

    /**
     * LinkedHashSet keeps first-seen order and drops duplicates, so ["stone", "STONE "] gives just
     * {STONE}. A null list gives an empty set.
     */
    private Set<Material> parseMaterialSet(List<String> raw, String label, String field) {
        Set<Material> out = new LinkedHashSet<>();
        if (raw == null) {
            return out;
        }
        for (String s : raw) {
            if (s == null || s.trim().isEmpty()) {
                continue;
            }
            Material m = Material.matchMaterial(s.trim().toUpperCase(Locale.ROOT));
            if (m == null) {
                log.warning("SkillTree: unknown material '" + s + "' in "
                        + label + "." + field + "; ignored.");
                continue;
            }
            out.add(m);
        }
        return out;
    }

    /**
     * A blank or absent value falls back silently. Names that don't match, or that match a
     * material with no item form, fall back with a warning.
     */
    private Material matchIcon(String raw, Material fallback, String label) {
        if (raw == null || raw.trim().isEmpty()) {
            return fallback;
        }
        Material m = Material.matchMaterial(raw.trim().toUpperCase(Locale.ROOT));
        if (m == null || !m.isItem()) {
            log.warning("SkillTree: invalid icon '" + raw + "' for " + label
                    + "; using " + fallback.name() + ".");
            return fallback;
        }
        return m;
    }

    /**
     * Icon used when a built-in skill has no valid icon configured; any type not listed gets BOOK.
     */
    private Material defaultIcon(SkillType type) {
        switch (type) {
            case SWIFTNESS:        return Material.FEATHER;
            case EFFICIENT_MINING: return Material.GOLDEN_PICKAXE;
            case PROSPECTOR:       return Material.DIAMOND_ORE;
            case CULTIVATOR:       return Material.WHEAT;
            case IRON_STOMACH:     return Material.COOKED_BEEF;
            case VITALITY:         return Material.GOLDEN_APPLE;
            case ANGLERS_LUCK:     return Material.FISHING_ROD;
            default:               return Material.BOOK;
        }
    }

    // --- Accessors -------------------------------------------------------

    public boolean useXpLevels() {
        return useXpLevels;
    }

    public boolean useItems() {
        return useItems;
    }

    public String guiTitle() {
        return guiTitle;
    }

    public SkillDefinition definition(SkillType type) {
        return definitions.get(type);
    }

    /** All user-defined custom skills, in config order. */
    public Collection<SkillDefinition> customSkills() {
        return customs.values();
    }

    /** The custom skill with this id, or {@code null}. */
    public SkillDefinition customSkill(String id) {
        // Lowercases with Locale.ROOT to match how refresh stores custom keys; a null id returns
        // null.
        return id == null ? null : customs.get(id.toLowerCase(Locale.ROOT));
    }

    /** Every defined skill: the built-in ones, then any custom ones. */
    public List<SkillDefinition> allDefinitions() {
        // Builds a new list on each call: built-ins in enum order, then custom skills in config
        // order.
        List<SkillDefinition> all = new ArrayList<>(definitions.values());
        all.addAll(customs.values());
        return all;
    }

    /** Definition for a built-in or custom skill by string key, or {@code null}. */
    public SkillDefinition byKey(String key) {
        // Built-in types are tried first, so a key naming a built-in never reaches customs;
        // refresh already keeps such ids out of customs.
        SkillType t = SkillType.fromString(key);
        if (t != null) {
            return definitions.get(t);
        }
        return customSkill(key);
    }
}
