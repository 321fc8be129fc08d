// Stand-in for the Minecraft server internals: AttributeModifiable, one attribute of an entity, with the members the plugin calls.
package net.minecraft.world.entity.ai.attributes;

public class AttributeModifiable {
    public net.minecraft.core.Holder<AttributeBase> attribute;
    public double base;
    private final java.util.Collection<AttributeModifier> modifiers = new java.util.ArrayList<>();
    public AttributeModifiable(net.minecraft.core.Holder<AttributeBase> attribute) {
        this.attribute = attribute;
        this.base = attribute.a().defaultValue();
    }
    /** The modifiers. */
    public java.util.Collection<AttributeModifier> c() { return modifiers; }
    /** The attribute. */
    /** Sets the base value. */
    public void a(double value) { this.base = value; }
    /** The base value. */
    public double b() { return base; }
}
