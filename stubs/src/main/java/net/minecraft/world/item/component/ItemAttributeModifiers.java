// Stand-in for the Minecraft server internals: ItemAttributeModifiers, the attribute modifiers of an item.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.AttributeBase;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public record ItemAttributeModifiers(List<b> modifiers, boolean showInTooltip) {
    /** One modifier of an attribute, for a slot group. */
    public record b(Holder<AttributeBase> attribute, AttributeModifier modifier, String slot) {
        public Holder<AttributeBase> a() { return attribute; }
        public AttributeModifier b() { return modifier; }
        public String c() { return slot; }
    }

    /** The modifiers. */
    public List<b> b() { return modifiers; }

    /** The same modifiers, shown in the tooltip or not. */
    public ItemAttributeModifiers a(boolean showInTooltip) { return new ItemAttributeModifiers(modifiers, showInTooltip); }
}
