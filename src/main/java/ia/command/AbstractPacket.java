package ia.command;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.entity.Player;

/**
 * A typed view over one ProtocolLib packet; subclasses read and write its fields.
 */
public abstract class AbstractPacket {
    protected final PacketContainer container;

    /** The container must hold a packet of the given type. */
    protected AbstractPacket(PacketContainer container, PacketType type) {
        if (!container.getType().equals(type)) {
            throw new IllegalArgumentException(container.getType() + " is not a packet of type " + type);
        }
        this.container = container;
    }

    /** Sends the packet to the player. */
    public void send(Player receiver) {
        ProtocolLibrary.getProtocolManager().sendServerPacket(receiver, container);
    }
}
