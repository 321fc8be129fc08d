package ia.command;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import lonelibs.dev.lone.fastnbt.nms.nbt.NItem;
import lonelibs.net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

public interface NmsItemBridge<I> {
	
	public void sendMessage(Player player, Component component);
	
	public int getPing(Player player);
	
	public String getMaterialName(Material material);
	
	public default String getItemName(ItemStack item) {
		// Derives the name only from the item's material, so two items of one material get the
		// same name.
		return getMaterialName(item.getType());
	}
	
	public boolean isItemsAdderItem(I item);
	
	public void setItemKey(ItemStack item, String key);
	
	@Nullable
	public Double getNbtDouble(ItemStack item);
	
	/**
	 * Can fail with a Brigadier CommandSyntaxException.
	 */
	public void setNbtString(NItem nbtItem, String string) throws CommandSyntaxException;
	
	public ItemStack withNbtCleared(ItemStack item);
}
