/*
 * Rewrites outgoing named sound packets whose key was loaded from the template by injecting the
 * matching internal sound handle into the packet. Step sounds are instead cancelled when the
 * sending call stack passes through server entity classes, while the handler's STEP game-event
 * listener plays its own step sounds. Cancelled packets and packets for temporary players pass
 * through untouched.
 */
package ia.command;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

class SoundPacketListener extends PacketAdapter {
    final BlockSoundHandler manager;

    SoundPacketListener(BlockSoundHandler manager, AdapterParameteters parent) {
        super(parent);
        this.manager = manager;
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        if (event.isCancelled() || event.isPlayerTemporary())
            return;

        Object handle = event.getPacket().getHandle();
        String name = PacketSender.getHandler().describeKey(handle);
        if (manager.internalSounds.containsKey(name)) {
            if (name.endsWith(".step")) {
                StackTraceElement[] stackTrace = new Throwable().getStackTrace();
                // drop step sounds sent from entity code
                if (stackTrace.length > 12) {
                    // Scans frames from index 12 up to six before the end; a stack of 18 or fewer
                    // frames has none in range, so its step sound is rewritten, not dropped.
                    for (int i = 12; i < stackTrace.length - 6; i++) {
                        if (stackTrace[i].getClassName().startsWith("net.minecraft.world.entity.")) {
                            event.setCancelled(true);
                            return;
                        }
                    }
                }
            }

            PacketSender.getHandler().injectObjects(handle, manager.internalSounds.get(name));
        }
    }
}
