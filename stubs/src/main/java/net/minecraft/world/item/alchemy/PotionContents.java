// Stand-in for the Minecraft server internals: PotionContents, the potion of an item, with the members the plugin calls.
package net.minecraft.world.item.alchemy;

public class PotionContents {
}
