/*
 * Typed wrapper over a ProtocolLib entity-equipment packet, exposing the first integer as the
 * entity id plus the first item-slot and item fields. Entities are resolved from the id through a
 * world, and when working from a packet event that world is the receiving player's.
 */
package ia.command;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.PacketType.Play.Server;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

public class EntityEquipmentPacket extends AbstractPacket {
	
	public static final PacketType equipmentType = Server.ENTITY_EQUIPMENT;

	public EntityEquipmentPacket() {
		super(new PacketContainer(equipmentType), equipmentType);
		// Writes defaults into every field so a freshly built packet has no unset fields.
		container.getModifier().writeDefaults();
	}
	
	public EntityEquipmentPacket(PacketContainer container) {
		super(container, equipmentType);
	}
	
	public int getEntityId() {
		return (Integer) container.getIntegers().read(0);
	}
	
	public void setEntityId(int id) {
		container.getIntegers().write(0, id);
	}
	
	public Entity getEntity(World world) {
		// Needs the world because the packet holds only an id. The lookup goes through
		// ProtocolLib's entity modifier for that world.
		return (Entity) container.getEntityModifier(world).read(0);
	}
	
	public Entity getEntityFromEvent(PacketEvent event) {
		// Uses the world of the player the event concerns.
		return getEntity(event.getPlayer().getWorld());
	}
	
	public EnumWrappers.ItemSlot getSlot() {
		return (EnumWrappers.ItemSlot) container.getItemSlots().read(0);
	}
	
	public void setSlot(EnumWrappers.ItemSlot slot) {
		container.getItemSlots().write(0, slot);
	}
	
	public ItemStack getItem() {
		return (ItemStack) container.getItemModifier().read(0);
	}
	
	public void setItem(ItemStack item) {
		container.getItemModifier().write(0, item);
	}
}
