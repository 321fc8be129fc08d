/*
 * Cancels outgoing mount packets whose vehicle entity id is among CustomEntityManager's tracked
 * ids, so clients never receive those mount links; packets already cancelled pass through
 * untouched.
 */
package ia.command;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import dev.lone.itemsadder.Main;

class HiddenMountFilter extends PacketAdapter {
    public HiddenMountFilter() {
        super(
                new PacketAdapter.AdapterParameteters()
                        .plugin(Main.getInstance())
                        .listenerPriority(ListenerPriority.HIGHEST)
                        .types(PacketType.Play.Server.MOUNT)
        );
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        if (event.isCancelled()) {
            return;
        }
        // The first integer field of the mount packet holds the vehicle's entity id.
        int vehicle = (int) event.getPacket().getIntegers().read(0);
        if (CustomEntityManager.getInstance().trackedIds.contains(vehicle)) {
            event.setCancelled(true);
        }
    }
}
