// Stand-in for the Minecraft server internals: PacketPlayOutRecipeUpdate, every recipe the client is told of, with the members the plugin calls.
package net.minecraft.network.protocol.game;

import java.util.List;

import net.minecraft.world.item.crafting.RecipeHolder;

public class PacketPlayOutRecipeUpdate implements net.minecraft.network.protocol.Packet {
    private final List<RecipeHolder<?>> recipes;

    public PacketPlayOutRecipeUpdate(List<RecipeHolder<?>> recipes) {
        this.recipes = recipes;
    }

    /** The recipes. */
    public List<RecipeHolder<?>> b() { return recipes; }
}
