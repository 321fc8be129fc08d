// Stand-in for the Minecraft server internals: PacketPlayOutRecipes, the recipe book's unlocked and highlighted recipes, with the members the plugin calls.
package net.minecraft.network.protocol.game;

import java.util.List;

import net.minecraft.resources.MinecraftKey;

public class PacketPlayOutRecipes implements net.minecraft.network.protocol.Packet {
    private final List<MinecraftKey> recipes;
    private final List<MinecraftKey> toHighlight;

    public PacketPlayOutRecipes(List<MinecraftKey> recipes, List<MinecraftKey> toHighlight) {
        this.recipes = recipes;
        this.toHighlight = toHighlight;
    }

    /** The recipes. */
    public List<MinecraftKey> b() { return recipes; }

    /** The recipes to highlight. */
    public List<MinecraftKey> e() { return toHighlight; }
}
