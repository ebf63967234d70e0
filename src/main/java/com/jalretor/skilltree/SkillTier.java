/*
 * Holds one tier's level number, effect magnitude, XP level cost and item costs; all are fixed at
 * construction, and the GUI and purchase code read them through the accessors.
 */
package com.jalretor.skilltree;

import java.util.Collections;
import java.util.List;

/**
 * Immutable cost+magnitude bundle for a single tier of a skill.
 */
public final class SkillTier {

    private final int tier;
    private final double magnitude;
    private final int xpCost;
    private final List<ItemCost> itemCosts;

    public SkillTier(int tier, double magnitude, int xpCost, List<ItemCost> itemCosts) {
        this.tier = tier;
        this.magnitude = magnitude;
        // A negative XP cost becomes 0, so xpCost() is never negative.
        this.xpCost = Math.max(0, xpCost);
        this.itemCosts = itemCosts == null
                ? Collections.emptyList()
                : Collections.unmodifiableList(itemCosts);
    }

    public int tier() { return tier; }
    public double magnitude() { return magnitude; }
    public int xpCost() { return xpCost; }
    public List<ItemCost> itemCosts() { return itemCosts; }
}
