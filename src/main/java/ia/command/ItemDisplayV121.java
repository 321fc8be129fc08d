/*
 * Keeps a server-side item display object and shows it to players only through packets, for the
 * 1.21 server. The constructor records the position raised by 0.35 and configures the display. The
 * spawn and despawn methods send ready-made packets to a list of trackers, and collectInRange
 * moves the client copy by writing a hand-built packet whenever the coordinates change. The only
 * difference from the 1.20.6 variant is how the spawn packet is built.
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

@NmsImplementation(
  type = ShadowHitbox.class,
  version = Version.v1_21
)
public class ItemDisplayV121 extends ShadowHitbox {

  private final Display.ItemDisplay display;

  public ItemDisplayV121(Location location) {
    // The same 0.35 lift is added again when collectInRange writes y, so the client copy keeps
    // this offset after moves.
    this.entity = new PositionData(location.getX(), location.getY() + 0.35, location.getZ());
    WorldServer ws = ((CraftWorld) location.getWorld()).getHandle();
    this.display = new Display.ItemDisplay(EntityTypes.ah, ws);
    this.display.a_(entity.x, entity.y, entity.z);
    this.display.u(-90);
    this.display.c(0.5f);
    this.display.ar().a(Display.s, 1);
  }

  @Override
  public void collectSpawnTargets(List<PlayerTracker> watchers) {
    // The spawn packet is assembled argument by argument from the display's own getters. The last
    // argument repeats the value passed seventh.
    PacketPlayOutSpawnEntity spawn = new PacketPlayOutSpawnEntity(
      display.an(),
      display.cz(),
      display.dn().a(),
      display.dn().b(),
      display.dn().c(),
      display.dG(),
      display.ct(),
      display.am(),
      0,
      display.dr(),
      display.ct()
    );
    PacketPlayOutEntityMetadata metadata = new PacketPlayOutEntityMetadata(
      display.an(),
      display.ar().c()
    );
    // Spawn and metadata are built once, reused for each watcher, and sent in that order so the
    // client knows the entity id before its metadata arrives.
    for (int i = 0; i < watchers.size(); i++) {
      PlayerTracker p = watchers.get(i);
      if (p.shouldShow()) {
        sendPacket(p.player, spawn);
        sendPacket(p.player, metadata);
      }
    }
  }

  @Override
  public void collectDespawnTargets(List<PlayerTracker> watchers) {
    // Sent to every watcher, even those whose shouldShow() is false.
    PacketPlayOutEntityDestroy destroyPacket = new PacketPlayOutEntityDestroy(display.an());
    for (int i = 0; i < watchers.size(); i++) {
      PlayerTracker p = watchers.get(i);
      sendPacket(p.player, destroyPacket);
    }
  }

  @Override
  public void collectInRange(double x, double y, double z, List<PlayerTracker> watchers) {
    // Uses exact double comparison, so any change at all causes a resend, and identical
    // coordinates send nothing.
    if (x == entity.x && y == entity.y && z == entity.z) return;
    entity.set(x,y,z);
    for (int i = 0; i < watchers.size(); i++) {
      PlayerTracker p = watchers.get(i);
      if (p.shouldShow() && p.isDanger()) {
        // Writes the packet field by field: the per-protocol id from PacketIds, the display's id,
        // the coordinates with y raised by 0.35, two zeros and false. The 30 bytes are only an
        // initial capacity.
        PacketDataSerializer buffer = new PacketDataSerializer(Unpooled.buffer(30));
        buffer.k(PacketIds.spawnEntityPacketId);
        buffer.c(display.an());
        buffer.a(x);
        buffer.a(y + 0.35);
        buffer.a(z);
        buffer.k(0);
        buffer.k(0);
        buffer.a(false);
        PacketSender.sendRaw(p.player, buffer);
      }
    }
  }

  public void sendPacket(Player p, Packet<?> packet) {
    PacketSender.getHandler().sendPacket(p, packet);
  }
}
