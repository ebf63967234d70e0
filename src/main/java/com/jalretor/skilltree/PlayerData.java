/*
 * Keeps one player's positive tiers in an insertion-ordered map; a missing key reads as 0, so the
 * map never needs zero entries.
 */
package com.jalretor.skilltree;

import java.util.LinkedHashMap;
import java.util.Map;

/** In-memory skill state for one player: SkillType.configKey() -> tier (0 = not unlocked). */
public final class PlayerData {

    private final Map<String, Integer> tiers = new LinkedHashMap<>();

    public int tier(String key) {
        Integer v = tiers.get(key);
        return v == null ? 0 : v;
    }

    public int tier(SkillType type) {
        return tier(type.configKey());
    }

    public void setTier(String key, int tier) {
        // Zero or negative tiers remove the key so that only unlocked skills are stored.
        if (tier <= 0) tiers.remove(key);
        else tiers.put(key, tier);
    }

    public void setTier(SkillType type, int tier) {
        setTier(type.configKey(), tier);
    }

    public boolean hasAny() {
        for (Integer v : tiers.values()) {
            if (v != null && v > 0) return true;
        }
        return false;
    }

    public void clear() {
        tiers.clear();
    }

    /**
     * Returns the live map, not a copy, so changes made through it alter this player's state.
     */
    public Map<String, Integer> view() {
        return tiers;
    }
}
