// Stand-in for the CraftBukkit server (v1_21_R1): CraftMagicNumbers, between Bukkit materials and the server's items.
package org.bukkit.craftbukkit.v1_21_R1.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.item.Item;
import org.bukkit.Material;

public final class CraftMagicNumbers {
    private static final Map<Material, Item> ITEMS = new ConcurrentHashMap<>();

    /** The server's item of the material, one instance per material. */
    public static Item getItem(Material material) {
        return material == Material.AIR ? net.minecraft.world.item.Items.a : ITEMS.computeIfAbsent(material, m -> new Item(m.name().toLowerCase(java.util.Locale.ROOT)));
    }

    /** The material of the server's item, AIR when unknown. */
    public static Material getMaterial(Item item) {
        Material material = Material.matchMaterial(item.toString());
        return material == null ? Material.AIR : material;
    }
    /** The server's block type of the material. */
    public static net.minecraft.world.level.block.Block getBlock(Material material) { return standin.StandInNms.block(material); }
    /** The material of the server's block type. */
    public static Material getMaterial(net.minecraft.world.level.block.Block block) { return block.o().data == null ? Material.AIR : block.o().data.getMaterial(); }
}
