/*
 * Watches incoming block-dig packets and keeps the owner's per-player swingTrackers map in step.
 * Starting to break a block creates or retargets that player's BlockBreakState, and aborting or
 * finishing the dig removes it.
 */
package ia.command;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.EnumWrappers;

import org.bukkit.entity.Player;

class BlockDigListener extends PacketAdapter {
   final BlockSoundHandler owner;

   BlockDigListener(BlockSoundHandler owner, PacketAdapter.AdapterParameteters parameters) {
      super(parameters);
      this.owner = owner;
   }

   public void onPacketReceiving(PacketEvent event) {
      // Cancelled packets and temporary players are skipped, so they never create tracker entries.
      if (!event.isCancelled() && !event.isPlayerTemporary()) {
         PacketContainer packet = event.getPacket();
         Player player = event.getPlayer();
         EnumWrappers.PlayerDigType digType = PacketSender.getHandler().readDigType(event.getPacket());
         switch (digType) {
            case START_DESTROY_BLOCK -> {
               BlockPosition position = (BlockPosition)packet.getBlockPositionModifier().getValues().get(0);
               // computeIfAbsent builds the state on a player's first dig; updateBlock then points
               // an existing entry at the newly targeted block.
               this.owner.swingTrackers.computeIfAbsent(player, (digger) -> {
                  return new BlockBreakState(position, digger.getWorld());
               }).updateBlock(position);
            }
            case ABORT_DESTROY_BLOCK, STOP_DESTROY_BLOCK -> this.owner.swingTrackers.remove(player);
         }

      }
   }
}
