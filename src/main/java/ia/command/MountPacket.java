/*
 * Typed wrapper over a ProtocolLib mount packet, holding a vehicle entity id in the first integer
 * and passenger ids in the first int array. Passengers can be set from entity lists and read back
 * as entities resolved in a world.
 */
package ia.command;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.World;
import org.bukkit.entity.Entity;

public class MountPacket extends AbstractPacket {

	public static final PacketType mountType = PacketType.Play.Server.MOUNT;
	
	public MountPacket() {
		super(new PacketContainer(mountType), mountType);
		// Writes default values into the packet fields so a new packet has no unset fields.
		container.getModifier().writeDefaults();
	}
	
	public MountPacket(PacketContainer container) {
		super(container, mountType);
	}
	
	/**
	 * Reads the same integer field that setEntityId writes.
	 */
	public int getEntityId2() {
		return (Integer) container.getIntegers().read(0);
	}
	
	public Entity getEntity(World world) {
		return (Entity) container.getEntityModifier(world).read(0);
	}
	
	public Entity getEntityFromEvent(PacketEvent event) {
		return getEntity(event.getPlayer().getWorld());
	}
	
	public void setEntityId(int entityId) {
		container.getIntegers().write(0, entityId);
	}
	
	public int[] getPassengerIds() {
		return (int[]) container.getIntegerArrays().read(0);
	}
	
	public void setPassengerIds(int[] passengerIds) {
		container.getIntegerArrays().write(0, passengerIds);
	}
	
	public List<Entity> getPassengersFromEvent(PacketEvent event) {
		// Resolves the passengers in the world of the player the event concerns.
		return resolvePassengers(event.getPlayer().getWorld());
	}
	
	public List<Entity> resolvePassengers(World world) {
		// Passenger ids come back as stored in the packet, so their order follows that array.
		int[] ids = getPassengerIds();
		List<Entity> entities = new ArrayList<Entity>();
		ProtocolManager pm = ProtocolLibrary.getProtocolManager();
		for (int i : ids) {
			// Ids with no matching entity in this world are dropped, so ids {5, 9, 12} with no
			// entity 9 give a list of two.
			Entity e = pm.getEntityFromID(world, i);
			if (e != null)
				entities.add(e);
		}
		return entities;
	}
	
	public void setPassengers(List<Entity> entities) {
		// Keeps list order: entities with ids 7 and 3 are written as {7, 3}, and an empty list
		// writes an empty array.
		int[] passengerIds = new int[entities.size()];
		for (int i = 0; i < entities.size(); i++) {
			passengerIds[i] = entities.get(i).getEntityId();
		}
		setPassengerIds(passengerIds);
	}
}
