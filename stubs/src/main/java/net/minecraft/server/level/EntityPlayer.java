// Stand-in for the Minecraft server internals: EntityPlayer, the server's player, with the members the plugin calls.
package net.minecraft.server.level;

import net.minecraft.server.network.PlayerConnection;

public class EntityPlayer extends net.minecraft.world.entity.player.EntityHuman {
    /** The player's connection. */
    public final PlayerConnection c = new PlayerConnection();

    private final java.util.Set<net.minecraft.resources.MinecraftKey> knownRecipes = new java.util.LinkedHashSet<>();

    /** Unlocks the recipes in the player's recipe book; returns how many were new. */
    public int a(java.util.Collection<? extends net.minecraft.world.item.crafting.RecipeHolder<?>> recipes) {
        int added = 0;
        for (net.minecraft.world.item.crafting.RecipeHolder<?> recipe : recipes) {
            if (knownRecipes.add(recipe.a())) {
                added++;
            }
        }
        return added;
    }

    /** The recipes in the player's recipe book, in the order unlocked. */
    public java.util.List<net.minecraft.resources.MinecraftKey> getKnownRecipes() { return new java.util.ArrayList<>(knownRecipes); }

    /** The open window (1.20.6 name); the player's own inventory until another opens. */
    public net.minecraft.world.inventory.Container cb = new net.minecraft.world.inventory.Container(0, net.minecraft.world.inventory.Containers.GENERIC_9x4);
    /** The open window (1.21 name). */
    public net.minecraft.world.inventory.Container cd = cb;
    /** The world the player is in. */
    public net.minecraft.world.level.World world;
    /** The entity id. */
    public int id;
    private final net.minecraft.world.entity.ai.attributes.AttributeMapBase attributes = new net.minecraft.world.entity.ai.attributes.AttributeMapBase();
    /** The world (1.21 name). */
    public net.minecraft.world.level.World dO() { return world; }
    /** The world (1.20.6 name). */
    public net.minecraft.world.level.World dP() { return world; }
    /** The attributes (1.21 name). */
    public net.minecraft.world.entity.ai.attributes.AttributeMapBase eS() { return attributes; }
    /** The attributes (1.20.6 name). */
    public net.minecraft.world.entity.ai.attributes.AttributeMapBase eW() { return attributes; }
    /** The entity id (1.21 name). */
    public int an() { return id; }
    /** The entity id (1.20.6 name). */
    public int al() { return id; }
    /** Attacks the entity; the stand-in's server entities take no damage from it. */
    public void e(net.minecraft.world.entity.Entity target) { }
    /** Interacts with the entity; the stand-in's server entities have no interaction of their own. */
    public void a(net.minecraft.world.entity.Entity target, net.minecraft.world.EnumHand hand) { }
    /** Opens the sign's editor; the stand-in's client shows none. */
    public void a(net.minecraft.world.level.block.entity.TileEntitySign sign, boolean front) { }
}
