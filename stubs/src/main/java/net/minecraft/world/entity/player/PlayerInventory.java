// Stand-in for the Minecraft server internals: PlayerInventory, the server's player inventory, with the members the plugin calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class PlayerInventory {
    private final List<ItemStack> contents = new ArrayList<>();

    public List<ItemStack> getContents() { return contents; }
}
