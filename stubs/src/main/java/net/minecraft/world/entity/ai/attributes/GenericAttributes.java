// Stand-in for the Minecraft server internals: GenericAttributes, the attributes the plugin names.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public class GenericAttributes {
    /** Attack damage. */
    public static final Holder<AttributeBase> e = new Holder<>(new AttributeBase("generic.attack_damage", 2.0));
    /** Movement speed. */
    public static final Holder<AttributeBase> f = new Holder<>(new AttributeBase("generic.movement_speed", 0.1));
    /** The attribute the plugin sets to 1 before sending an entity's attributes (1.21 and 1.20.6 names). */
    public static final Holder<AttributeBase> s = new Holder<>(new AttributeBase("generic.max_absorption", 0.0));
    public static final Holder<AttributeBase> q = s;
    /** Scale (1.21 and 1.20.6 names). */
    public static final Holder<AttributeBase> B = new Holder<>(new AttributeBase("generic.scale", 1.0));
    public static final Holder<AttributeBase> v = B;
}
