// Stand-in for the Minecraft server API (not the real Bukkit API): only what SkillTree calls.
package org.bukkit.attribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** One attribute of a player: its base value and the modifiers on it. */
public final class AttributeInstance {

    private final Attribute attribute;
    private final List<AttributeModifier> modifiers = new ArrayList<>();

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
    }

    /** A copy, so callers may remove while they walk it. */
    public Collection<AttributeModifier> getModifiers() {
        return new ArrayList<>(modifiers);
    }

    public void addModifier(AttributeModifier modifier) {
        modifiers.add(modifier);
    }

    public void removeModifier(AttributeModifier modifier) {
        modifiers.remove(modifier);
    }

    /** Base plus every ADD_NUMBER amount, times 1 plus the sum of the ADD_SCALAR amounts. */
    public double getValue() {
        double value = attribute.getDefaultValue();
        double scale = 1;
        for (AttributeModifier m : modifiers) {
            if (m.getOperation() == AttributeModifier.Operation.ADD_NUMBER) value += m.getAmount();
            else scale += m.getAmount();
        }
        return value * scale;
    }
}
