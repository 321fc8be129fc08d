// Stand-in for the Minecraft server internals: DataComponents, the kinds of item data, with the members the plugin calls.
package net.minecraft.core.component;

import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    private DataComponents() {
    }

    /** Custom data. */
    public static final DataComponentType<CustomData> b = new DataComponentType<>("custom_data");
    /** Lore. */
    public static final DataComponentType<Object> i = new DataComponentType<>("lore");
    /** Attribute modifiers. */
    public static final DataComponentType<net.minecraft.world.item.component.ItemAttributeModifiers> n = new DataComponentType<>("attribute_modifiers");

    /** Unbreakable. */
    public static final DataComponentType<net.minecraft.world.item.component.Unbreakable> f = new DataComponentType<>("unbreakable");
    /** Can break / can place on, in adventure mode. */
    public static final DataComponentType<net.minecraft.world.item.AdventureModePredicate> m = new DataComponentType<>("can_break");
    /** Dyed color. */
    public static final DataComponentType<net.minecraft.world.item.component.DyedItemColor> z = new DataComponentType<>("dyed_color");
    /** Armor trim. */
    public static final DataComponentType<net.minecraft.world.item.armortrim.ArmorTrim> K = new DataComponentType<>("trim");
    /** Head profile (1.20.6 name). */
    public static final DataComponentType<net.minecraft.world.item.component.ResolvableProfile> V = new DataComponentType<>("profile");
    /** Head profile (1.21 name). */
    public static final DataComponentType<net.minecraft.world.item.component.ResolvableProfile> W = V;
    /** Item name, custom name, custom model data and potion contents, as the plugin names them. */
    public static final DataComponentType<Object> h = new DataComponentType<>("custom_name");
    public static final DataComponentType<Object> g = new DataComponentType<>("item_name");
    public static final DataComponentType<net.minecraft.world.item.component.CustomModelData> o = new DataComponentType<>("custom_model_data");
    public static final DataComponentType<net.minecraft.world.item.alchemy.PotionContents> G = new DataComponentType<>("potion_contents");
}
