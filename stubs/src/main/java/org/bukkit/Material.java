// Stand-in for the Minecraft server API (not the real Bukkit API): only what SkillTree calls.
package org.bukkit;

import java.util.Locale;

/** The materials SkillTree, its config.yml and the console name. Crops carry their maximum age. */
public enum Material {
    AIR, BOOK, FEATHER, GOLDEN_PICKAXE, DIAMOND_PICKAXE, COOKED_BEEF, GOLDEN_APPLE, GOLDEN_CARROT,
    FISHING_ROD, IRON_SWORD, GRAY_STAINED_GLASS_PANE, STONE, GRAVEL, FLINT, COD, SALMON,
    COAL_ORE, DEEPSLATE_COAL_ORE, IRON_ORE, DEEPSLATE_IRON_ORE, COPPER_ORE, DEEPSLATE_COPPER_ORE,
    GOLD_ORE, DEEPSLATE_GOLD_ORE, NETHER_GOLD_ORE, DIAMOND_ORE, DEEPSLATE_DIAMOND_ORE, EMERALD_ORE,
    DEEPSLATE_EMERALD_ORE, LAPIS_ORE, DEEPSLATE_LAPIS_ORE, REDSTONE_ORE, DEEPSLATE_REDSTONE_ORE,
    NETHER_QUARTZ_ORE, ANCIENT_DEBRIS,
    COAL, RAW_IRON, RAW_COPPER, RAW_GOLD, GOLD_NUGGET, DIAMOND, EMERALD, LAPIS_LAZULI, REDSTONE,
    QUARTZ, IRON_INGOT, GOLD_INGOT, SUGAR, BREAD,
    WHEAT(true, 7), CARROTS(false, 7), POTATOES(false, 7), BEETROOTS(false, 3),
    NETHER_WART(true, 3), CARROT, POTATO, BEETROOT;

    private final boolean item;
    private final int maxAge;

    Material() {
        this(true, 0);
    }

    Material(boolean item, int maxAge) {
        this.item = item;
        this.maxAge = maxAge;
    }

    /** False for blocks that have no item form. */
    public boolean isItem() {
        return item;
    }

    /** The maximum age of a crop, 0 for other blocks. */
    public int getMaxAge() {
        return maxAge;
    }

    /** The material of that name (any case), or null. */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }
}
