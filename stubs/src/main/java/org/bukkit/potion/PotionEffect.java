// Stand-in for the Minecraft server API (not the real Bukkit API): only what SkillTree calls.
package org.bukkit.potion;

public final class PotionEffect {

    /** A duration that never runs out. */
    public static final int INFINITE_DURATION = -1;

    private final PotionEffectType type;
    private final int amplifier;

    /** The stand-in has no ticks and no client, so duration and display flags are not kept. */
    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient,
                        boolean particles, boolean icon) {
        this.type = type;
        this.amplifier = amplifier;
    }

    public PotionEffectType getType() {
        return type;
    }

    public int getAmplifier() {
        return amplifier;
    }
}
