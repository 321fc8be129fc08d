// Stand-in for the Minecraft server internals: Item, an item type, with the members the plugin calls.
package net.minecraft.world.item;

import net.minecraft.core.Holder;

public class Item {
    private final String name;
    private final Holder<Item> holder = new Holder<>(this);

    public Item(String name) {
        this.name = name;
    }

    /** The item's registry holder. */
    public Holder<Item> o() { return holder; }

    @Override
    public String toString() { return name; }

    /** The id of the base attack damage modifier (1.20.6). */
    public static final java.util.UUID f = java.util.UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF");
    /** The id of the base attack damage modifier (1.21). */
    public static final net.minecraft.resources.MinecraftKey f_2 = net.minecraft.resources.MinecraftKey.a("minecraft", "base_attack_damage");
    /** The translation key of the name. */
    public String a() { return "item.minecraft." + name; }
    /** The item's default data. */
    public net.minecraft.core.component.DataComponentMap p() { return new net.minecraft.core.component.DataComponentMap(new java.util.LinkedHashMap<>()); }
    /** A stack of one of this item. */
    public ItemStack w() { return new ItemStack(this, 1); }
    /** Uses the item on a block; the stand-in's items have no use of their own there, so PASS. */
    public net.minecraft.world.EnumInteractionResult a(net.minecraft.world.item.context.ItemActionContext context) { return net.minecraft.world.EnumInteractionResult.e; }
    /** Uses the item in the air; the stand-in's items have no use of their own, so PASS with the item unchanged. */
    public net.minecraft.world.InteractionResultWrapper<ItemStack> a(net.minecraft.world.level.World world, net.minecraft.world.entity.player.EntityHuman player, net.minecraft.world.EnumHand hand) {
        return new net.minecraft.world.InteractionResultWrapper<>(net.minecraft.world.EnumInteractionResult.e, new ItemStack(this, 1));
    }
    /** The numeric id of the item. */
    public static int a(Item item) { return item.name.hashCode() & 0x7fff; }
}
