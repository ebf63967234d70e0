// Stand-in for the Minecraft server API (not the real Bukkit API): only what SkillTree calls.
package org.bukkit.potion;

public final class PotionEffect {

    /** A duration that never runs out. */
    public static final int INFINITE_DURATION = -1;

    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;
    private final boolean ambient;

    /** The stand-in has no ticks and no client, so durations never run down, and particles and icons are not kept. */
    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient,
                        boolean particles, boolean icon) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
    }

    public PotionEffectType getType() {
        return type;
    }

    public int getAmplifier() {
        return amplifier;
    }

    public boolean isInfinite() {
        return duration == INFINITE_DURATION;
    }

    public boolean isAmbient() {
        return ambient;
    }
}
