// Stand-in for the Minecraft server internals: EntityHuman, the server's human entity, with the members the plugin calls.
package net.minecraft.world.entity.player;

public class EntityHuman extends net.minecraft.world.entity.EntityLiving {
    private final PlayerInventory inventory = new PlayerInventory();

    /** The inventory. */
    public PlayerInventory gc() { return inventory; }

    /** The base attributes of a player (1.21 name): attack damage 1. */
    public static net.minecraft.world.entity.ai.attributes.AttributeProvider.Builder fM() { return new net.minecraft.world.entity.ai.attributes.AttributeProvider.Builder().a(net.minecraft.world.entity.ai.attributes.GenericAttributes.e, 1.0); }
    /** The base attributes of a player (1.20.6 name). */
    public static net.minecraft.world.entity.ai.attributes.AttributeProvider.Builder fQ() { return fM(); }
    private final PlayerAbilities abilities = new PlayerAbilities();
    /** The abilities (1.21 and 1.20.6 names). */
    public PlayerAbilities fZ() { return abilities; }
    public PlayerAbilities gd() { return abilities; }
    /** Sends the abilities to the player again (1.21 and 1.20.6 names); the stand-in's players receive no server packets. */
    public void z() { }
    public void y() { }
}
