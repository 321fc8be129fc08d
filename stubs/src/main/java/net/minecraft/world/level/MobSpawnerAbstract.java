// Stand-in for the Minecraft server internals: MobSpawnerAbstract, a spawner's logic, with the members the plugin calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPosition;
import net.minecraft.nbt.NBTTagCompound;

public class MobSpawnerAbstract {
    /** The spawner's settings as last loaded. */
    public NBTTagCompound data = new NBTTagCompound();

    /** Loads the spawner's settings from the compound. */
    public void a(World world, BlockPosition pos, NBTTagCompound tag) {
        this.data = tag;
    }
}
