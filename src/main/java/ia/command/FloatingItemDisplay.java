/*
 * Shows an item display entity to players by sending packets for it rather than adding it to the
 * world. The constructor builds the server-side entity object once and places it 0.35 above the
 * given location. Every packet below reuses that object's id. collectSpawnTargets sends spawn and
 * metadata packets to trackers that should show it, and collectDespawnTargets sends a destroy
 * packet to every tracker in the list. collectInRange stores a new position and writes a
 * hand-built packet to trackers that are both shown and flagged danger.
 */
package ia.command;

import io.netty.buffer.Unpooled;

import java.util.List;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.network.PacketDataSerializer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.PacketPlayOutEntityDestroy;
import net.minecraft.network.protocol.game.PacketPlayOutEntityMetadata;
import net.minecraft.network.protocol.game.PacketPlayOutSpawnEntity;
import net.minecraft.server.level.WorldServer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityTypes;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_21_R1.CraftWorld;
import org.bukkit.entity.Player;

@NmsImplementation(type = ShadowHitbox.class, version = Version.v1_21_1)
public class FloatingItemDisplay extends ShadowHitbox {
    /**
     * Built once and never replaced, so spawn, destroy and move packets all carry the same entity
     * id.
     */
    private final Display.ItemDisplay itemDisplay;
    public FloatingItemDisplay(Location start) {
        // The stored position already includes the 0.35 lift, and the entity object is placed at
        // that stored point.
        entity = new PositionData(start.getX(), start.getY() + 0.35, start.getZ());

        CraftWorld world = (CraftWorld) start.getWorld();
        WorldServer serverWorld = world.getHandle();
        itemDisplay = new Display.ItemDisplay(EntityTypes.ah, serverWorld);
        itemDisplay.a_(entity.x,entity.y,entity.z);
        itemDisplay.u(-90);
        itemDisplay.c(0.5f);
        itemDisplay.ar().a(Display.s, 1);
    }

    @Override
    public void collectSpawnTargets(List<PlayerTracker> trackerList) {
        // Both packets are built once per call and shared by every tracker that passes the check
        // below.
        PacketPlayOutSpawnEntity packetEntitySpawn = new PacketPlayOutSpawnEntity(itemDisplay.an(), itemDisplay.cz(),
                itemDisplay.dn().a(), itemDisplay.dn().b(), itemDisplay.dn().c(),
                itemDisplay.dG(), itemDisplay.ct(), itemDisplay.am(), 0, itemDisplay.dr(),
                itemDisplay.ct());

        PacketPlayOutEntityMetadata packetEntityMetadata = new PacketPlayOutEntityMetadata(itemDisplay.an(),
                itemDisplay.ar().c());

        for (int p = 0; p < trackerList.size(); p++) {
            PlayerTracker tracker = trackerList.get(p);
            // Trackers that should not show the entity are skipped for both packets.
            if (!tracker.shouldShow()) continue;
            sendPacket(tracker.player, packetEntitySpawn);
            sendPacket(tracker.player, packetEntityMetadata);
        }
    }

    @Override
    public void collectDespawnTargets(List<PlayerTracker> trackerList) {
        // The destroy packet goes to every tracker in the list, with no shouldShow check.
        PacketPlayOutEntityDestroy entityDestroy = new PacketPlayOutEntityDestroy(new int[]{ itemDisplay.an() });
        for (int p = 0; p < trackerList.size(); p++)
            sendPacket(trackerList.get(p).player, entityDestroy);
    }

    @Override
    public void collectInRange(double X, double Y, double Z, List<PlayerTracker> trackerList) {
        // Exact equality skips the call when the position has not changed. Otherwise the stored
        // position is updated before any packet is written.
        if (X == entity.x && Y == entity.y && Z == entity.z) return;
        entity.set(X, Y, Z);
        for (int p = 0; p < trackerList.size(); p++) {
            PlayerTracker tracker = trackerList.get(p);
            // Only trackers that are both shown and danger-flagged get the packet. The others
            // receive nothing for this move.
            if (!tracker.shouldShow() || !tracker.isDanger()) continue;

            // The buffer starts with 30 bytes and can grow. Fields are written in order: packet
            // id, entity id, X, Y with the same 0.35 lift as the constructor, Z, two zero values
            // and a false flag. The buffer is then sent raw.
            PacketDataSerializer serializer = new PacketDataSerializer(Unpooled.buffer(30));
            serializer.k(PacketIds.spawnEntityPacketId);
            serializer.c(itemDisplay.an());
            serializer.a(X);
            serializer.a(Y + 0.35);
            serializer.a(Z);
            serializer.k(0);
            serializer.k(0);
            serializer.a(false);

            PacketSender.sendRaw(tracker.player, serializer);
        }
    }

    /**
     * Sends through the shared handler from PacketSender; both the spawn and the destroy paths use
     * it.
     */
    public void sendPacket(Player player, Packet<?> packet) {
        PacketSender.getHandler().sendPacket(player, packet);
    }
}
