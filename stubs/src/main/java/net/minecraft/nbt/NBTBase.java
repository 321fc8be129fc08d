// Stand-in for the Minecraft server internals: NBTBase, any NBT tag.
package net.minecraft.nbt;

public interface NBTBase {
}
