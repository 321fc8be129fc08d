/*
 * Collects block changes for a fixed list of players, grouped by the 16×16×16 section each block
 * falls in, and sends one multi-block-change packet per section through ProtocolLib.
 * queueBlockChange fills the shared map and sendAll reads it. The map is never cleared, so every
 * sendAll call resends everything queued so far.
 */
package ia.command;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.WrappedBlockData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class BlockChangeBatch {

	private final List<Player> players;
	/**
	 * Maps section coordinates to the changes inside that section. Within a section, a later
	 * change at an equal Vector replaces the earlier one.
	 */
	private final HashMap<BlockPosition, Map<Vector, WrappedBlockData>> map = new HashMap<BlockPosition, Map<Vector, WrappedBlockData>>();
	
	public BlockChangeBatch(List<Player> players) {
		this.players = players;
	}
	
	public void queueBlockChange(Vector location, WrappedBlockData data) {
		// The arithmetic shift floors, so negative coordinates still land in the right section:
		// block (17, 70, -3) goes to section (1, 4, -1).
		BlockPosition pos = new BlockPosition(location.getBlockX() >> 4, location.getBlockY() >> 4, location.getBlockZ() >> 4);
		map.computeIfAbsent(pos, vec -> new HashMap<Vector, WrappedBlockData>()).put(location, data);
	}
	
	// Packs the section-relative coordinates as x << 8 | z << 4 | y.
	private short localIndex(Vector loc) {
		// Block (17, 70, -3) gives x 1, z 13 and y 6, so the result is (1<<8)|(13<<4)|6 = 470.
		return (short) (((loc.getBlockX() & 0xF) << 8) | ((loc.getBlockZ() & 0xF) << 4) | (loc.getBlockY() & 0xF));
	}
	
	public void sendAll() {
		for (Map.Entry<BlockPosition, Map<Vector, WrappedBlockData>> entry : map.entrySet()) {
			PacketContainer packet = new PacketContainer(com.comphenix.protocol.PacketType.Play.Server.MULTI_BLOCK_CHANGE);
			packet.getSectionPositions().write(0, entry.getKey());
			// Both arrays are sized to the section's entry count and filled in one pass, so index
			// i in each describes the same block.
			WrappedBlockData[] blockData = new WrappedBlockData[entry.getValue().size()];
			short[] localIndices = new short[blockData.length];
			int i = 0;
			for (Map.Entry<Vector, WrappedBlockData> entry2 : entry.getValue().entrySet()) {
				localIndices[i] = localIndex(entry2.getKey());
				blockData[i] = entry2.getValue();
				i++;
			}
			packet.getBlockDataArrays().writeSafely(0, blockData);
			packet.getShortArrays().writeSafely(0, localIndices);
			packet.setMeta("ignore", true);
			for (Player player : players) {
				try {
					// A failure for one player is caught so that the remaining players still get
					// the packet.
					ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet);
				}catch (Exception e) { }
			}
		}
	}
}
