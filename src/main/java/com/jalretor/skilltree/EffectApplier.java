package com.jalretor.skilltree;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Applies the current tiers of all skills to a player as real effects.
 *
 * Attribute skills (Swiftness, Vitality, and any custom ATTRIBUTE skills) use
 * NamespacedKey-tagged AttributeModifiers so we can remove-then-reapply without
 * ever touching foreign modifiers belonging to other plugins.
 *
 * Potion skills (Efficient Mining, and any custom POTION skills) manage their
 * own potion-effect application/removal.
 */
public final class EffectApplier {

    private final SkillTree plugin;
    private final SkillConfig config;
    private final PlayerDataStore store;

    private final NamespacedKey swiftnessKey;
    private final NamespacedKey vitalityKey;

    public EffectApplier(SkillTree plugin, SkillConfig config, PlayerDataStore store) {
        this.plugin = plugin;
        this.config = config;
        this.store = store;
        // The keys are rebuilt from fixed strings, so every instance finds the modifiers an
        // earlier one added, and removal stays limited to this plugin's keys.
        this.swiftnessKey = new NamespacedKey(plugin, "skill_" + SkillType.SWIFTNESS.keyId());
        this.vitalityKey = new NamespacedKey(plugin, "skill_" + SkillType.VITALITY.keyId());
    }

    /** (Re)apply all effects for the given online player based on stored tiers. */
    public void apply(Player player) {
        applySwiftness(player);
        applyVitality(player);
        applyEfficientMining(player);
        applyCustomSkills(player);
    }

    /** Remove everything we ever applied. */
    public void clearAll(Player player) {
        removeOurModifiers(player, Compat.MOVEMENT_SPEED, swiftnessKey);
        removeOurModifiers(player, Compat.MAX_HEALTH, vitalityKey);
        removeOurPotion(player, PotionEffectType.HASTE);
        // Remove any potion effects / attribute modifiers our custom skills applied.
        for (SkillDefinition def : config.customSkills()) {
            if (def.effect() == SkillDefinition.CustomEffect.ATTRIBUTE) {
                // def.attribute() may be null here; removeOurModifiers returns early in that case.
                removeOurModifiers(player, def.attribute(), customKey(def));
            } else if (def.effect() == SkillDefinition.CustomEffect.POTION && def.potion() != null) {
                removeOurPotion(player, def.potion());
            }
        }
    }

    /* ------------------------------------------------------------------ */
    /* Custom (config-defined) skills                                       */
    /* ------------------------------------------------------------------ */

    /** Apply every enabled custom ATTRIBUTE/POTION skill for this player. */
    private void applyCustomSkills(Player player) {
        for (SkillDefinition def : config.customSkills()) {
            switch (def.effect()) {
                case ATTRIBUTE -> applyCustomAttribute(player, def);
                case POTION -> applyCustomPotion(player, def);
                default -> { /* BONUS_DROPS handled at event time */ }
            }
        }
    }

    /** Stable modifier key for a custom skill, derived from its config key. */
    private NamespacedKey customKey(SkillDefinition def) {
        // Lowercase + sanitize so it is a valid NamespacedKey regardless of the config key's case/punctuation.
        String safe = def.key().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_.-]", "_");
        // Example: "Miner's Luck" gives "skill_custom_miner_s_luck". Config keys that sanitize to
        // the same string share one modifier key.
        return new NamespacedKey(plugin, "skill_custom_" + safe);
    }

    private void applyCustomAttribute(Player player, SkillDefinition def) {
        if (def.attribute() == null) return;
        AttributeInstance attr = player.getAttribute(def.attribute());
        if (attr == null) return;
        NamespacedKey key = customKey(def);
        // Removal comes before the enabled and tier checks, so disabling a skill or dropping its
        // tier to 0 strips the old modifier.
        removeOurModifiers(player, def.attribute(), key);
        if (!def.enabled()) return;
        int tier = clampTier(store.tier(player.getUniqueId(), def.key()), def);
        if (tier <= 0) return;
        double amount = def.magnitude(tier);
        if (amount == 0.0) return;
        // ADD_SCALAR scales the base value (0.2 means +20%). ADD_NUMBER adds the magnitude as a
        // flat amount.
        AttributeModifier.Operation op = def.addScalar()
                ? AttributeModifier.Operation.ADD_SCALAR
                : AttributeModifier.Operation.ADD_NUMBER;
        AttributeModifier mod = new AttributeModifier(key, amount, op, EquipmentSlotGroup.ANY);
        attr.addModifier(mod);
    }

    private void applyCustomPotion(Player player, SkillDefinition def) {
        if (def.potion() == null) return;
        // Remove then reapply each time so duration/amplifier stay current with the tier.
        removeOurPotion(player, def.potion());
        if (!def.enabled()) return;
        int tier = clampTier(store.tier(player.getUniqueId(), def.key()), def);
        if (tier <= 0) return;
        // Magnitude is read as a 1-based potion level here: 2 gives amplifier 1 (level II). Any
        // value under 1.5 gives amplifier 0.
        int amplifier = (int) Math.round(def.magnitude(tier)) - 1;
        if (amplifier < 0) amplifier = 0;
        // With infinite duration the effect lasts until the next reapply or clearAll removes it.
        // It is ambient, with no particles or icon.
        PotionEffect effect = new PotionEffect(def.potion(), PotionEffect.INFINITE_DURATION,
                amplifier, true, false, false);
        player.addPotionEffect(effect);
    }

    /* ------------------------------------------------------------------ */
    /* Swiftness -> MOVEMENT_SPEED (ADD_SCALAR modifier)                    */
    /* ------------------------------------------------------------------ */

    private void applySwiftness(Player player) {
        // Without a resolved attribute nothing is removed either, so speed is left untouched.
        if (Compat.MOVEMENT_SPEED == null) return;
        AttributeInstance attr = player.getAttribute(Compat.MOVEMENT_SPEED);
        if (attr == null) return;

        removeOurModifiers(player, Compat.MOVEMENT_SPEED, swiftnessKey);

        SkillDefinition def = config.definition(SkillType.SWIFTNESS);
        if (def == null || !def.enabled()) return;
        int tier = clampTier(store.tier(player.getUniqueId(), SkillType.SWIFTNESS), def);
        if (tier <= 0) return;

        // ADD_SCALAR multiplies the base by (1 + sum of magnitudes).
        double amount = def.magnitude(tier);
        // Only zero is skipped. A negative magnitude is still added and lowers speed. Example: 0.1
        // gives base speed x 1.1.
        if (amount == 0.0) return;

        AttributeModifier mod = new AttributeModifier(
                swiftnessKey,
                amount,
                AttributeModifier.Operation.ADD_SCALAR,
                EquipmentSlotGroup.ANY
        );
        attr.addModifier(mod);
    }

    /* ------------------------------------------------------------------ */
    /* Vitality -> MAX_HEALTH (flat ADD_NUMBER bonus)                       */
    /* ------------------------------------------------------------------ */

    private void applyVitality(Player player) {
        if (Compat.MAX_HEALTH == null) return;
        AttributeInstance attr = player.getAttribute(Compat.MAX_HEALTH);
        if (attr == null) return;

        removeOurModifiers(player, Compat.MAX_HEALTH, vitalityKey);

        SkillDefinition def = config.definition(SkillType.VITALITY);
        if (def != null && def.enabled()) {
            int tier = clampTier(store.tier(player.getUniqueId(), SkillType.VITALITY), def);
            if (tier > 0) {
                double bonus = def.magnitude(tier);
                // Unlike Swiftness, only a positive bonus is applied.
                if (bonus > 0.0) {
                    AttributeModifier mod = new AttributeModifier(
                            vitalityKey,
                            bonus,
                            AttributeModifier.Operation.ADD_NUMBER,
                            EquipmentSlotGroup.ANY
                    );
                    attr.addModifier(mod);
                }
            }
        }

        // If max health shrank (e.g. tier reset/removal), clamp current health so it doesn't exceed the new max.
        double max = attr.getValue();
        // This runs even when no modifier was added, because removing the old one can lower the
        // max. The 0.5 floor keeps this from setting health to zero.
        if (player.getHealth() > max) {
            player.setHealth(Math.max(0.5, max));
        }
    }

    /* ------------------------------------------------------------------ */
    /* Efficient Mining -> permanent Haste (amplifier from magnitude)       */
    /* ------------------------------------------------------------------ */

    private void applyEfficientMining(Player player) {
        SkillDefinition def = config.definition(SkillType.EFFICIENT_MINING);

        // Always strip our prior Haste first so re-applications don't stack duplicates
        // and a disabled/zero-tier skill leaves no lingering effect.
        removeOurPotion(player, PotionEffectType.HASTE);

        if (def == null || !def.enabled()) return;
        int tier = clampTier(store.tier(player.getUniqueId(), SkillType.EFFICIENT_MINING), def);
        if (tier <= 0) return;

        // Unlike custom potion skills, the magnitude is the amplifier itself: 1 gives Haste II, 0
        // gives Haste I.
        int amplifier = (int) Math.round(def.magnitude(tier));
        if (amplifier < 0) amplifier = 0;

        PotionEffect haste = new PotionEffect(
                PotionEffectType.HASTE,
                PotionEffect.INFINITE_DURATION,
                amplifier,
                true,   // ambient
                false,  // no particles
                false   // no HUD icon
        );
        player.addPotionEffect(haste);
    }

    /* ------------------------------------------------------------------ */
    /* Helpers                                                              */
    /* ------------------------------------------------------------------ */

    /**
     * Removes only modifiers carrying OUR NamespacedKey from the given attribute,
     * leaving any foreign modifiers untouched.
     */
    private void removeOurModifiers(Player player, Attribute attribute, NamespacedKey key) {
        if (attribute == null) return;
        AttributeInstance attr = player.getAttribute(attribute);
        if (attr == null) return;

        // Collect first to avoid mutating the live collection while iterating.
        List<AttributeModifier> toRemove = new ArrayList<>();
        for (AttributeModifier m : attr.getModifiers()) {
            // Only modifiers whose key equals this skill's key are removed, never those of other
            // skills or plugins.
            if (key.equals(m.getKey())) {
                toRemove.add(m);
            }
        }
        for (AttributeModifier m : toRemove) {
            attr.removeModifier(m);
        }
    }

    /**
     * Removes the effect only when it is ours: infinite and ambient, as this class applies it,
     * so Haste from a beacon or a potion stays.
     */
    private void removeOurPotion(Player player, PotionEffectType type) {
        PotionEffect current = player.getPotionEffect(type);
        if (current != null && current.isInfinite() && current.isAmbient()) {
            player.removePotionEffect(type);
        }
    }

    /** Clamp a stored tier into the valid 0..maxTier range defined by config. */
    private int clampTier(int tier, SkillDefinition def) {
        // Example with maxTier 5: a stored 7 gives 5, and a stored -2 gives 0.
        if (tier < 0) return 0;
        return Math.min(tier, def.maxTier());
    }
}
