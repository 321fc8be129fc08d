// Stand-in for the Minecraft server internals: CustomModelData, the custom model data of an item, with the members the plugin calls.
package net.minecraft.world.item.component;

public record CustomModelData(int a) {
}
