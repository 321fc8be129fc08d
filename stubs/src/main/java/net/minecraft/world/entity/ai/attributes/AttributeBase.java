// Stand-in for the Minecraft server internals: AttributeBase, a kind of attribute with its default value.
package net.minecraft.world.entity.ai.attributes;

public record AttributeBase(String name, double defaultValue) {
}
