package com.jalretor.skilltree;

import java.util.Arrays;
import java.util.Locale;
import java.util.logging.Logger;

import org.bukkit.GameRule;
import org.bukkit.attribute.Attribute;

/**
 * Version-tolerant accessors for APIs whose constant names differ between
 * server versions.
 *
 * Each accessor probes a list of candidate constant names in order. If none
 * is present on the running server, the lookup returns null, a one-line
 * warning is logged, and the dependent feature degrades gracefully rather
 * than throwing at load time.
 *
 * Covered renames:
 *  - Attribute GENERIC_* constants vs. their bare names.
 *  - GameRule DO_TILE_DROPS vs. BLOCK_DROPS.
 */
public final class Compat {

    private Compat() {}

    // ---- Attributes ---------------------------------------------------------

    /** Movement-speed attribute (GENERIC_MOVEMENT_SPEED or MOVEMENT_SPEED). */
    public static final Attribute MOVEMENT_SPEED =
            (Attribute) field(Attribute.class, "GENERIC_MOVEMENT_SPEED", "MOVEMENT_SPEED");

    /** Max-health attribute (GENERIC_MAX_HEALTH or MAX_HEALTH). */
    public static final Attribute MAX_HEALTH =
            (Attribute) field(Attribute.class, "GENERIC_MAX_HEALTH", "MAX_HEALTH");

    // ---- Game rules ---------------------------------------------------------

    /** Natural tile drops (DO_TILE_DROPS or BLOCK_DROPS). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final GameRule<Boolean> DO_TILE_DROPS =
            (GameRule<Boolean>) field(GameRule.class, "DO_TILE_DROPS", "BLOCK_DROPS");

    // ---- Generic attribute name resolver -----------------------------------

    /**
     * Resolves an attribute by name, tolerant of the GENERIC_ prefix rename.
     * {@code configName} is the value from config.yml (e.g. "GENERIC_ATTACK_DAMAGE").
     *
     * <p>Tries names most-likely-first so a {@code skills:} entry works whether
     * or not the user wrote the {@code GENERIC_} prefix.
     *
     * @return the Attribute, or null if unknown on this server (a warning is logged)
     */
    public static Attribute attribute(String configName) {
        if (configName == null || configName.trim().isEmpty()) {
            return null;
        }
        // Normalizes config spellings, e.g. " generic.attack-damage" becomes
        // "GENERIC_ATTACK_DAMAGE".
        String n = configName.trim().toUpperCase(Locale.ROOT).replace('-', '_').replace('.', '_');
        // Strip an existing GENERIC_ prefix to get the bare form, then probe:
        //   as written -> GENERIC_<bare> -> bare <bare>
        String bare = n.startsWith("GENERIC_") ? n.substring("GENERIC_".length()) : n;
        // For "MAX_HEALTH" the probes are MAX_HEALTH, GENERIC_MAX_HEALTH, MAX_HEALTH. The repeated
        // name only costs one extra failed lookup. Each call with an unknown name logs its own
        // warning.
        return (Attribute) field(Attribute.class, n, "GENERIC_" + bare, bare);
    }

    // ---- Internal reflective resolution ------------------------------------

    /**
     * Looks up the first static field matching any of {@code names} on
     * {@code owner}. Returns null (and logs a warning) if none exist.
     */
    private static Object field(Class<?> owner, String... names) {
        for (String name : names) {
            try {
                // The first name that resolves wins, so the candidate order is the priority order.
                // getField sees only public fields, and get(null) reads a static value.
                return owner.getField(name).get(null);
            } catch (ReflectiveOperationException ignored) {
                // try next candidate
            }
        }
        Logger.getLogger("SkillTree").warning("SkillTree: none of "
                + Arrays.toString(names) + " found on " + owner.getName()
                + " (unusual server version?) - the dependent feature degrades gracefully.");
        // Callers must handle null. The public constants above are null on servers that have none
        // of their names.
        return null;
    }
}
