// Stand-in for the Minecraft server internals: AttributeModifier, an id and an amount added to an attribute.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.MinecraftKey;

public record AttributeModifier(MinecraftKey id, double amount) {
    /** The id. */
    public MinecraftKey b() { return id; }
    /** The amount (1.21 name). */
    public double c() { return amount; }
    /** The amount (1.20.6 name). */
    public double d() { return amount; }
}
