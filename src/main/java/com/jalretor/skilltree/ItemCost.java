package com.jalretor.skilltree;

import java.util.Locale;

import org.bukkit.Material;

/**
 * A single item-material cost used in a skill tier cost list. Parsed from the
 * config string form "MATERIAL[:AMOUNT]" (with "NAME 5" also tolerated).
 */
public final class ItemCost {

    private final Material material;
    private final int amount;

    public ItemCost(Material material, int amount) {
        this.material = material;
        // Zero or negative amounts become 1, e.g. "DIAMOND:0" costs one diamond.
        this.amount = Math.max(1, amount);
    }

    public Material material() {
        return material;
    }

    public int amount() {
        return amount;
    }

    /**
     * Parses a config cost string. Returns null if the string is blank or the
     * material is unknown or not an item, so callers can skip bad entries gracefully.
     *
     * Accepted forms:
     *  - "DIAMOND"        -> 1 diamond
     *  - "DIAMOND:5"      -> 5 diamonds
     *  - "IRON_INGOT 3"   -> 3 iron ingots
     */
    public static ItemCost parse(String raw) {
        if (raw == null || raw.trim().isEmpty()) {
            return null;
        }
        String s = raw.trim();

        int amount = 1;

        // Split once on ':' or whitespace; an unparsable amount falls back to 1.
        String[] split = s.split("[:\\s]+", 2);
        // Limit 2 keeps the rest intact: "DIAMOND:5:x" splits into "DIAMOND" and "5:x", which
        // fails to parse and falls back to 1.
        String matPart = split[0];
        if (split.length > 1) {
            try {
                amount = Integer.parseInt(split[1].trim());
            } catch (NumberFormatException ignored) {
                amount = 1;
            }
        }

        Material mat = Material.matchMaterial(matPart.toUpperCase(Locale.ROOT));
        // Block-only materials with no item form are rejected.
        if (mat == null || !mat.isItem()) {
            return null;
        }
        return new ItemCost(mat, amount);
    }

    @Override
    public String toString() {
        return amount + "x " + material.name();
    }
}
