package com.jalretor.skilltree;

import java.util.Locale;

import org.bukkit.ChatColor;

/**
 * The default skill trees shipped with the plugin.
 *
 * The {@link #configKey} is matched case-insensitively, with underscores
 * accepted in place of hyphens; the enum constant name is accepted as well.
 *
 * {@link #displayName} is the human-readable name, {@link #keyId} a
 * lowercase identifier.
 */
public enum SkillType {
    /**
     * configKey uses hyphens and keyId uses underscores. Both must stay unique across constants.
     */
    SWIFTNESS("swiftness", "Swiftness", "swiftness", ChatColor.AQUA),
    EFFICIENT_MINING("efficient-mining", "Efficient Mining", "efficient_mining", ChatColor.YELLOW),
    PROSPECTOR("prospector", "Prospector", "prospector", ChatColor.LIGHT_PURPLE),
    CULTIVATOR("cultivator", "Cultivator", "cultivator", ChatColor.GREEN),
    IRON_STOMACH("iron-stomach", "Iron Stomach", "iron_stomach", ChatColor.GOLD),
    VITALITY("vitality", "Vitality", "vitality", ChatColor.RED),
    ANGLERS_LUCK("anglers-luck", "Angler's Luck", "anglers_luck", ChatColor.BLUE);

    private final String configKey;
    private final String displayName;
    private final String keyId;
    private final ChatColor color;

    SkillType(String configKey, String displayName, String keyId, ChatColor color) {
        this.configKey = configKey;
        this.displayName = displayName;
        this.keyId = keyId;
        this.color = color;
    }

    public String configKey() {
        return configKey;
    }

    public String displayName() {
        return displayName;
    }

    public String keyId() {
        return keyId;
    }

    public ChatColor color() {
        return color;
    }

    /** The display name in this type's color, followed by a color reset. */
    public String coloredName() {
        // The reset stops the colour from spilling into text appended after the name.
        return color + displayName + ChatColor.RESET;
    }

    /** Resolve a user-supplied string (config key or enum name) to a type. */
    public static SkillType fromString(String raw) {
        if (raw == null) return null;
        // Underscores become hyphens, so "Iron_Stomach" matches the configKey "iron-stomach". The
        // enum-name check uses the raw trimmed lowercase string, so "iron_stomach" also matches.
        // Returns null when there is no match.
        String norm = raw.trim()
                .toLowerCase(Locale.ROOT)
                .replace('_', '-');
        for (SkillType t : values()) {
            if (t.configKey.equals(norm) || t.name().toLowerCase(Locale.ROOT)
                    .equals(raw.trim().toLowerCase(Locale.ROOT))) {
                return t;
            }
        }
        return null;
    }
}
