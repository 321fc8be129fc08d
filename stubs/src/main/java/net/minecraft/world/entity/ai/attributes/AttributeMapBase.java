// Stand-in for the Minecraft server internals: AttributeMapBase, the attributes of an entity, with the members the plugin calls.
package net.minecraft.world.entity.ai.attributes;

public class AttributeMapBase {
    private final java.util.Map<net.minecraft.core.Holder<AttributeBase>, AttributeModifiable> instances = new java.util.LinkedHashMap<>();
    /** The value of the attribute. */
    public AttributeModifiable a(net.minecraft.core.Holder<AttributeBase> attribute) {
        return instances.computeIfAbsent(attribute, AttributeModifiable::new);
    }
    /** The attribute, made when first asked for. */
    /** The attributes to sync to clients (1.21 and 1.20.6 names). */
    public java.util.Collection<AttributeModifiable> c() { return instances.values(); }
    public java.util.Collection<AttributeModifiable> b() { return instances.values(); }
}
