package com.jalretor.skilltree;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.potion.PotionEffectType;

/**
 * The parsed, immutable definition of a single skill: its display icon, GUI
 * slot, tier costs, and effect magnitudes, all read from the config.
 */
public final class SkillDefinition {

    /**
     * How a user-defined custom skill applies its effect.
     */
    public enum CustomEffect {
        /** Modifies an {@link Attribute}. */
        ATTRIBUTE,
        /** Applies a {@link PotionEffectType}. */
        POTION,
        /** Gives extra drops for the configured blocks. */
        BONUS_DROPS
    }

    /**
     * isCustom() depends on type being null exactly for custom skills.
     */
    private final SkillType type;   // null when this is a custom skill
    private final String key;
    private final String displayName;
    private final boolean enabled;
    private final int maxTier;
    private final int slot;
    private final Material icon;
    private final List<SkillTier> tiers;
    private final Set<Material> resourceBlocks;
    private final Set<Material> crops;

    // Custom-skill fields (left at defaults for built-ins).
    private final CustomEffect effect;
    private final Attribute attribute;
    private final boolean addScalar;       // true for "add-scalar"/multiply, else add-number
    private final PotionEffectType potion;
    private final Material dropItem;       // null = the broken block itself drops
    private final String description;      // may be empty

    /** Built-in skill constructor. */
    public SkillDefinition(SkillType type, boolean enabled, int maxTier, int slot,
                           Material icon, List<SkillTier> tiers,
                           Set<Material> resourceBlocks, Set<Material> crops) {
        // Built-ins leave all custom-effect fields null or false, and their description stays
        // null.
        this(type, type.configKey(), type.displayName(), enabled, maxTier, slot, icon, tiers,
                resourceBlocks, crops, null, null, false, null, null, null);
    }

    /** Custom-skill factory. */
    public static SkillDefinition custom(String id, String displayName, boolean enabled,
                                         int maxTier, int slot, Material icon,
                                         List<SkillTier> tiers, CustomEffect effect,
                                         Attribute attribute, boolean addScalar,
                                         PotionEffectType potion, Set<Material> blocks,
                                         Material dropItem, String description) {
        // For custom skills the bonus-drop blocks are stored as resourceBlocks, and crops is
        // always empty.
        return new SkillDefinition(null, id, displayName, enabled, maxTier, slot, icon, tiers,
                blocks, null, effect, attribute, addScalar, potion, dropItem, description);
    }

    private SkillDefinition(SkillType type, String key, String displayName,
                            boolean enabled, int maxTier, int slot, Material icon,
                            List<SkillTier> tiers, Set<Material> resourceBlocks,
                            Set<Material> crops, CustomEffect effect, Attribute attribute,
                            boolean addScalar, PotionEffectType potion, Material dropItem,
                            String description) {
        this.type = type;
        this.key = key;
        this.displayName = displayName;
        this.enabled = enabled;
        this.maxTier = maxTier;
        this.slot = slot;
        this.icon = icon;
        // The tier list is wrapped without copying, so the list passed in must not change
        // afterwards. As built by SkillConfig it holds maxTier entries, ordered by tier number.
        this.tiers = tiers == null ? Collections.emptyList() : Collections.unmodifiableList(tiers);
        // The sets are copied into a HashSet, so config order is not kept. A null set becomes an
        // empty one, so callers never need a null check.
        this.resourceBlocks = resourceBlocks == null
                ? Collections.emptySet() : Collections.unmodifiableSet(new HashSet<>(resourceBlocks));
        this.crops = crops == null ? Collections.emptySet() : Collections.unmodifiableSet(new HashSet<>(crops));
        this.effect = effect;
        this.attribute = attribute;
        this.addScalar = addScalar;
        this.potion = potion;
        this.dropItem = dropItem;
        this.description = description;
    }

    /** The built-in type, or {@code null} for a custom skill. */
    public SkillType type() {
        return type;
    }

    public boolean isCustom() {
        return type == null;
    }

    /** Config key of a built-in skill, or the lowercase id of a custom one. */
    public String key() {
        return key;
    }

    public String displayName() {
        return displayName;
    }

    public boolean enabled() {
        return enabled;
    }

    public int maxTier() {
        return maxTier;
    }

    public int slot() {
        return slot;
    }

    public Material icon() {
        return icon;
    }

    /** 1-based tier lookup. Returns null if out of range. */
    public SkillTier tier(int tier) {
        // Tier 0 and any tier above tiers.size() return null, for example tier(4) when maxTier is
        // 3.
        if (tier < 1 || tier > tiers.size()) {
            return null;
        }
        return tiers.get(tier - 1);
    }

    public List<SkillTier> tiers() {
        return tiers;
    }

    /** Effect magnitude at a 1-based tier, or 0 if unknown. */
    public double magnitude(int tier) {
        SkillTier t = tier(tier);
        // An out-of-range tier gives magnitude 0, the same as an unconfigured tier.
        return t == null ? 0.0 : t.magnitude();
    }

    public Set<Material> resourceBlocks() {
        return resourceBlocks;
    }

    public Set<Material> crops() {
        return crops;
    }

    public CustomEffect effect() {
        return effect;
    }

    public Attribute attribute() {
        return attribute;
    }

    public boolean addScalar() {
        return addScalar;
    }

    public PotionEffectType potion() {
        return potion;
    }

    /** The dropped item for bonus-drops, or {@code null} to drop the broken block. */
    public Material dropItem() {
        return dropItem;
    }

    /** Optional description (may be empty; null for built-in skills). */
    public String description() {
        return description;
    }
}
