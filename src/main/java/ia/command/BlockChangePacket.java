/*
 * Typed wrapper over a ProtocolLib block-change packet container, reading and writing its first
 * block-position and block-data fields. The no-argument constructor builds a fresh container with
 * defaults, and the other wraps an existing one.
 */
package ia.command;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.WrappedBlockData;

import org.bukkit.Location;
import org.bukkit.World;

public class BlockChangePacket extends AbstractPacket {

	public static final PacketType blockChangeType = PacketType.Play.Server.BLOCK_CHANGE;
	
	public BlockChangePacket() {
		super(new PacketContainer(blockChangeType), blockChangeType);
		// Fills every field with a default so that fields left unset are not empty when the packet
		// is sent.
		container.getModifier().writeDefaults();
	}
	
	public BlockChangePacket(PacketContainer container) {
		super(container, blockChangeType);
	}
	
	public BlockPosition getPosition() {
		return (BlockPosition) container.getBlockPositionModifier().read(0);
	}
	
	public void setPosition(BlockPosition position) {
		container.getBlockPositionModifier().write(0, position);
	}
	
	/**
	 * Turns the stored position into a Location in the given world, because the packet itself
	 * carries no world.
	 */
	public Location getLocation(World world) {
		BlockPosition position = getPosition();
		return position.toVector().toLocation(world);
	}
	
	public WrappedBlockData getBlockData() {
		return (WrappedBlockData) container.getBlockData().read(0);
	}
	
	public void setBlockData(WrappedBlockData data) {
		container.getBlockData().write(0, data);
	}
}
