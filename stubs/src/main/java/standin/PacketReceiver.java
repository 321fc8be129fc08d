// Stand-in server: a player that records the packets the server sends it.
package standin;

import com.comphenix.protocol.events.PacketContainer;

public interface PacketReceiver {
    void receivePacket(PacketContainer packet);
}
