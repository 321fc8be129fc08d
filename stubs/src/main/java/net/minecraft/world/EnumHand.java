// Stand-in for the Minecraft server internals: EnumHand, a player's two hands.
package net.minecraft.world;

public enum EnumHand {
    /** Main hand. */
    a,
    /** Off hand. */
    b
}
