// Stand-in for the CraftBukkit server (v1_20_R4): CraftItemStack, between Bukkit item stacks and the server's.
package org.bukkit.craftbukkit.v1_20_R4.inventory;

import net.minecraft.core.component.DataComponentType;
import org.bukkit.craftbukkit.v1_20_R4.util.CraftMagicNumbers;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** The server's stack carries the Bukkit meta as one more piece of data, so a round trip keeps it. */
public class CraftItemStack extends ItemStack {
    private static final DataComponentType<ItemMeta> META = new DataComponentType<>("bukkit_meta");

    private CraftItemStack(net.minecraft.world.item.ItemStack handle) {
        super(CraftMagicNumbers.getMaterial(handle.g()), handle.n());
        setItemMeta(handle.a(META));
    }

    /** A server stack copied from the Bukkit one. */
    public static net.minecraft.world.item.ItemStack asNMSCopy(ItemStack item) {
        net.minecraft.world.item.ItemStack handle = new net.minecraft.world.item.ItemStack(CraftMagicNumbers.getItem(item.getType()), item.getAmount());
        handle.b(META, item.getItemMeta());
        return handle;
    }

    /** A Bukkit stack showing the server one. */
    public static CraftItemStack asCraftMirror(net.minecraft.world.item.ItemStack handle) {
        return new CraftItemStack(handle);
    }
    /** A Bukkit copy of the server stack. */
    public static ItemStack asBukkitCopy(net.minecraft.world.item.ItemStack handle) { return asCraftMirror(handle); }
}
