// Stand-in for the Minecraft server internals: PlayerAbilities, a player's abilities, with the members the plugin calls.
package net.minecraft.world.entity.player;

public class PlayerAbilities {
    /** invulnerable, flying, may fly, instabuild, may build, fly speed, walk speed */
    public boolean a, b, c, d, e = true;
    public float f = 0.05f, g = 0.1f;
}
