/*
 * Equipment packet wrapper that reuses its parent's packet type and field access. Slot and item
 * are written together through InteractionHelper's handler instead of through separate setters.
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

public class ExtendedEquipmentPacket extends EntityEquipmentPacket {
	
	/**
	 * The same packet type as the parent's equipmentType.
	 */
	public static final PacketType extendedType = Server.ENTITY_EQUIPMENT;
	
	public ExtendedEquipmentPacket() {
		super();
	}
	
	public ExtendedEquipmentPacket(PacketContainer container) {
		super(container);
	}
	
	@Override
	public int getEntityId() {
		return (Integer) container.getIntegers().read(0);
	}
	
	@Override
	public void setEntityId(int id) {
		container.getIntegers().write(0, id);
	}
	
	@Override
	public Entity getEntity(World world) {
		return (Entity) container.getEntityModifier(world).read(0);
	}
	
	@Override
	public Entity getEntityFromEvent(PacketEvent event) {
		return getEntity(event.getPlayer().getWorld());
	}
	
	@Override
	public ItemStack getItem() {
		return (ItemStack) container.getItemModifier().read(0);
	}
	
	public void setSlotAndItem(EnumWrappers.ItemSlot slot, ItemStack item) {
		// Hands the raw container to the handler, which writes the slot and the item in one call.
		InteractionHelper.getHandler().setSlotItem(container, slot, item);
	}
}
