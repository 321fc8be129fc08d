// Stand-in for the Minecraft server internals: CustomData, an item's custom data tag, with the members the plugin calls.
package net.minecraft.world.item.component;

import net.minecraft.nbt.NBTTagCompound;

public class CustomData {
    private final NBTTagCompound tag;

    public CustomData(NBTTagCompound tag) {
        this.tag = tag;
    }

    /** A copy of the tag. */
    public NBTTagCompound d() { return tag.copy(); }
}
