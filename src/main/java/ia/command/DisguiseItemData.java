/*
 * Immutable holder pairing an item with an optional second item and a slot index.
 */
package ia.command;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

public class DisguiseItemData
{
    public final ItemStack itemStack;
    /**
     * May be null, as the constructor allows.
     */
    public final ItemStack secondaryItem;
    public final int slotIndex;

    public DisguiseItemData(ItemStack itemStack, @Nullable ItemStack secondaryItem, int slotIndex)
    {
        this.itemStack = itemStack;
        this.secondaryItem = secondaryItem;
        this.slotIndex = slotIndex;
    }
}
