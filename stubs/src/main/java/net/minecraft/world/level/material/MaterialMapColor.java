// Stand-in for the Minecraft server internals: MaterialMapColor, a block's color on maps.
package net.minecraft.world.level.material;

public class MaterialMapColor {
}
