// Stand-in for the Minecraft server internals: NBTTagList, a list tag.
package net.minecraft.nbt;

public class NBTTagList extends java.util.ArrayList<NBTBase> implements NBTBase {
}
