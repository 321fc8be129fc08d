/*
 * Sends single inventory-slot updates to a player and resolves materials by name. A lazily created
 * static instance holds the NmsItemBridge implementation that ConstructorFinder picks.
 */
package ia.command;

import java.util.Locale;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class ItemSlotSender {
	
	private final NmsItemBridge bridge;
	
	ItemSlotSender() {
		bridge = ConstructorFinder.getImplementation(NmsItemBridge.class);
	}
	
	public static ItemSlotSender instance;
	
	private static ItemSlotSender getInstance() {
		// Creates the instance on first use and returns that same instance on later calls.
		return instance == null ? (instance = new ItemSlotSender()) : instance;
	}
	
	public static NmsItemBridge getBridge() {
		return getInstance().bridge;
	}
	
	public static void sendSlot(Player player, ItemStack item, int slot) {
		// Uses the value getPing returns for this player as the window id.
		sendSlotItem(player, item, slot, getBridge().getPing(player));
	}

	public static void sendSlotItem(Player player, ItemStack item, int slot, int windowID) {
		// A null item is sent as AIR.
		if (item == null)
			item = new ItemStack(Material.AIR);
		SetSlotPacket packet = new WindowIdPacket();
		packet.setWindowId(windowID);
		packet.setItem(item);
		packet.setSlotIndex(slot);
		packet.send(player);
	}
	
	public static Material materialOf(String materialName) {
		try {
			// Locale.ROOT makes "stone" become "STONE" whatever the default locale. An unknown
			// name yields null, and any throwable, such as one from a null name, is turned into
			// null.
			return Material.getMaterial(materialName.toUpperCase(Locale.ROOT));
		}catch (Throwable e) {
			return null;
		}
	}
}
