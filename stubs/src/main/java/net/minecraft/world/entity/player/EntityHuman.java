// Stand-in for the Minecraft server internals: EntityHuman, the server's human entity, with the members the plugin calls.
package net.minecraft.world.entity.player;

public class EntityHuman {
    private final PlayerInventory inventory = new PlayerInventory();

    /** The inventory. */
    public PlayerInventory gc() { return inventory; }

    /** The base attributes of a player (1.21 name): attack damage 1. */
    public static net.minecraft.world.entity.ai.attributes.AttributeProvider.Builder fM() { return new net.minecraft.world.entity.ai.attributes.AttributeProvider.Builder().a(net.minecraft.world.entity.ai.attributes.GenericAttributes.e, 1.0); }
    /** The base attributes of a player (1.20.6 name). */
    public static net.minecraft.world.entity.ai.attributes.AttributeProvider.Builder fQ() { return fM(); }
}
