package ia.command;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.jetbrains.annotations.Nullable;

/**
 * Custom armor item backed by leather armor meta; the equip slot is fixed at construction from the
 * material.
 */
public class DyeableArmor extends CustomItem
{
    final boolean dyeable;
    public final EquipSlot slot;
    @Nullable private ColorPreset colorSet;

    @Nullable
    public static ColorPreset colorSetOf( CustomItem itemSt )
    {
        if(itemSt instanceof DyeableArmor)
        {
            return ((DyeableArmor)itemSt).getColorSet();
        }
        return null;
    }

    public DyeableArmor(boolean enabled, ConfigAccessor idCache, String namespace, String id, Material material, int customModelData, int customModelDataValue, boolean ageable, boolean showEnch, @Nullable Color c, boolean dyeable)
    {
        super(enabled, idCache, namespace, id, material, customModelData, customModelDataValue, ageable, showEnch);
        // Slot is derived before setColor so it never depends on meta state; any non-leather
        // material falls back to HEAD.
        this.slot = slotOf(material);
        this.dyeable = dyeable;
        // A null color leaves the item meta untouched, so the default leather color stays.
        setColor(c);
    }

    public boolean isDyeable()
    {
        return dyeable;
    }

    /**
     * Casts meta to LeatherArmorMeta, so the material must be leather armor or this throws
     * ClassCastException.
     */
    public void setColor(Color c)
    {
        if(c != null)
        {
            LeatherArmorMeta meta = ((LeatherArmorMeta) this.getItemMeta());
            meta.setColor(c);
            // HIDE_DYE keeps the dye line out of the tooltip whenever a color is applied.
            meta.addItemFlags(ItemFlag.HIDE_DYE);
            setItemMeta(meta);
        }
    }

    /**
     * Returns the packed RGB int, e.g. red 255, green 0, blue 0 gives 0xFF0000.
     */
    public int getColor()
    {
        LeatherArmorMeta meta = ((LeatherArmorMeta) this.getItemMeta());
        return meta.getColor().asRGB();
    }

    /**
     * Stores the preset and applies its color; a null preset throws here.
     */
    public void setColorSet(ColorPreset colorSet)
    {
        this.colorSet = colorSet;
        setColor(colorSet.color);
    }

    @Nullable public ColorPreset getColorSet()
    {
        return colorSet;
    }

    @Nullable
    public static Material getArmorMaterial(@Nullable EquipSlot slot)
    {
        if(slot != null)
            switch (slot) {
                case HEAD:
                    return Material.LEATHER_HELMET;
                case CHEST:
                    return Material.LEATHER_CHESTPLATE;
                case LEGS:
                    return Material.LEATHER_LEGGINGS;
                case FEET:
                    return Material.LEATHER_BOOTS;
            }
        return null;
    }

    /**
     * Unknown materials map to HEAD through the shared default branch.
     */
    public static EquipSlot slotOf( Material material)
    {
        switch(material)
        {
            case LEATHER_BOOTS :
                return EquipSlot.FEET;
            case LEATHER_LEGGINGS :
                return EquipSlot.LEGS;
            case LEATHER_CHESTPLATE :
                return EquipSlot.CHEST;
            case LEATHER_HELMET :
            default:
                return EquipSlot.HEAD;
        }
    }
}
