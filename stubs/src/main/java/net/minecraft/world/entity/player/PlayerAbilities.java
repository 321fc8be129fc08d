// Stand-in for the Minecraft server internals: PlayerAbilities, a player's abilities, with the members the plugin calls.
package net.minecraft.world.entity.player;

public class PlayerAbilities {
}
