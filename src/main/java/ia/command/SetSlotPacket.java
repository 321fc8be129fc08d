/*
 * Typed wrapper over a ProtocolLib set-slot packet that reads and writes the window id, the slot
 * index and the item. The no-argument constructor builds a fresh container with defaults, and the
 * other wraps an existing one.
 */
package ia.command;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.PacketType.Play.Server;
import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.inventory.ItemStack;

public class SetSlotPacket extends AbstractPacket {

	public static final PacketType slotType = Server.SET_SLOT;
	
	public SetSlotPacket() {
		super(new PacketContainer(slotType), slotType);
		container.getModifier().writeDefaults();
	}
	
	public SetSlotPacket(PacketContainer container) {
		super(container, slotType);
	}
	
	public int getWindowId() {
		// The window id is the first integer field, and the slot index is the second.
		return (Integer) container.getIntegers().read(0);
	}
	
	public void setWindowId(int id) {
		container.getIntegers().write(0, id);
	}
	
	public int getSlotIndex() {
		// Index 1 holds the slot, so these accessors depend on the packet's integer field order.
		return (Integer) container.getIntegers().read(1);
	}
	
	public void setSlotIndex(int slot) {
		container.getIntegers().write(1, slot);
	}
	
	public ItemStack getItem() {
		return (ItemStack) container.getItemModifier().read(0);
	}
	
	public void setItem(ItemStack item) {
		// Writes the first item field of the packet.
		container.getItemModifier().write(0, item);
	}
}
