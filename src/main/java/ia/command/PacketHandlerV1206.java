/*
 * Provides the packet backend for the 1.20.6 server. It reaches each player's Netty channel
 * through a connection field found by reflection and caches either the pipeline or the encoder
 * context per player. Ready-made packet objects go through the whole pipeline, while
 * pre-serialized buffers are written from the encoder context, optionally through
 * ChannelWriteBatcher. The class also sends packets to an entity's trackers, builds destroy and
 * effect packets, patches sound packets and maps dig actions to ProtocolLib types behind the
 * shared PacketInterceptor2 interface.
 */
package ia.command;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;

import java.lang.reflect.Field;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.core.Holder;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.PacketDataSerializer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.PacketPlayInBlockDig;
import net.minecraft.network.protocol.game.PacketPlayOutEntityDestroy;
import net.minecraft.network.protocol.game.PacketPlayOutEntityEffect;
import net.minecraft.network.protocol.game.PacketPlayOutNamedSoundEffect;
import net.minecraft.resources.MinecraftKey;
import net.minecraft.server.level.ChunkProviderServer;
import net.minecraft.server.level.EntityPlayer;
import net.minecraft.server.level.PlayerChunkMap;
import net.minecraft.server.network.PlayerConnection;
import net.minecraft.server.network.ServerCommonPacketListenerImpl;
import net.minecraft.sounds.SoundEffect;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;

import org.bukkit.craftbukkit.v1_20_R4.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_20_R4.potion.CraftPotionEffectType;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;

@NmsImplementation(
        type = PacketInterceptor2.class,
        version = Version.v1_20_6
)
public class PacketHandlerV1206 implements PacketInterceptor2 {

  /**
   * Checked once at class load. It is true only if Entity declares a field of the tracker type,
   * and it decides whether sendToTrackers may read e.tracker directly.
   */
  private static final boolean hasTracker = ReflectionUtil.findFieldByType(Entity.class, PlayerChunkMap.EntityTracker.class) != null;
  /**
   * Found by field type rather than by name. writeSerializer, removePlayer and sendPacket all
   * reach the NetworkManager through it.
   */
  static Field connectionField = ReflectionUtil.findFieldByType(ServerCommonPacketListenerImpl.class, NetworkManager.class);

  public void writeSerializer(Player player, PacketDataSerializer serializer) {
    PlayerConnection connection = ((CraftPlayer) player).getHandle().c;
    if(connection.isDisconnected()) return;

    // The context is cached per player, so the pipeline lookup runs once. A failed read stores
    // nothing, and the next call tries again.
    ChannelHandlerContext ctx = playerContexts.get(player);
    if( ctx == null ) {
      try {
        // In Netty, writing through a handler's context starts at the outbound handler before it.
        // The already-serialized buffer therefore skips the encoder and heads toward the socket.
        ctx = ((NetworkManager) connectionField.get(connection)).n.pipeline().context("encoder");
        playerContexts.put(player, ctx);
      } catch (IllegalAccessException e) {
        ConsoleLog.warn("Failed to read player connection field. Some features might not work correctly!", e);
      }
    }
    if(ctx != null)
    {
      // With delayEntityPackets set, the write is handed to ChannelWriteBatcher instead of being
      // flushed at once.
      if(Config.delayEntityPackets)
        ChannelWriteBatcher.write( ctx, serializer );
      else
        ctx.writeAndFlush(serializer);
    }
  }

  @Override
  public void removePlayer(Player player) {
    // The interface's own cleanup runs first, even for a disconnected player. The batcher release
    // below runs only while the connection is still live.
    PacketInterceptor2.super.removePlayer(player);
    PlayerConnection connection = ((CraftPlayer) player).getHandle().c;
    if(connection.isDisconnected()) return;
    try {
      NetworkManager manager = (NetworkManager) connectionField.get(connection);
      // Releases every named handler context in the pipeline, not only the encoder context that
      // writeSerializer caches.
      for (String s : manager.n.pipeline().names()) {
        ChannelWriteBatcher.release(manager.n.pipeline().context(s));
      }
    } catch (IllegalAccessException e) {
      ConsoleLog.warn("Failed to read player connection field. Some features might not work correctly!", e);
    }
  }

  public void sendPacket(Player player, Packet<?> packet) {
    PlayerConnection connection = ((CraftPlayer) player).getHandle().c;
    if(connection.isDisconnected()) return;
    ChannelPipeline ctx = null;
    // Caches the whole pipeline rather than one context. A write to the pipeline passes through
    // every outbound handler, including the encoder, so the packet needs no pre-encoding and is
    // never batched.
    if( ! playerPipelines.containsKey(player) )
    {
      try {
        ctx = ((NetworkManager) connectionField.get(connection)).n.pipeline();
        playerPipelines.put(player, ctx);
      } catch (IllegalAccessException e) {
        ConsoleLog.warn("Failed to read player connection field. Some features might not work correctly!", e);
      }
    } else {
      ctx = playerPipelines.get(player);
    }
    if(ctx != null)
      ctx.writeAndFlush(packet);
  }

  public Packet<?> createDestroyPacket(int entityId) {
    return new PacketPlayOutEntityDestroy(entityId);
  }

  @Override
  public void sendToTrackersRaw(Object entity, Object packet) {
    sendToTrackers((Entity) entity, (Packet<?>) packet);
  }

  public void sendToTrackers(Entity e, Packet<?> packet) {
    // Takes the fast path when the tracker field exists and is set. Otherwise it goes through the
    // level's chunk source and then also sends the packet to the entity itself if it is a
    // connected player.
    if(hasTracker && e.tracker != null) {
      e.tracker.b(packet);
      return;
    }
    var levelEntry = e.dP();
    ((ChunkProviderServer) levelEntry.N()).a.a(e, packet);
    if (e instanceof EntityPlayer) {
      if(!((EntityPlayer) e).c.isDisconnected())
        ((EntityPlayer) e).c.b(packet);
    }
  }

  private static final Field holderField = ReflectionUtil
    .findFieldByType(PacketPlayOutNamedSoundEffect.class, Holder.class);

  @Override
  public void injectObjects(Object packet, Object obj) {
    // If no Holder-typed field was found on the sound packet, the packet is left unchanged.
    if(holderField == null) return;
    ReflectionUtil.setFieldValue(holderField, packet, Holder.a(obj));
  }

  @Override
  public Object getPacketById(int id) {
    // The id is treated as an entity id, and a destroy packet for it is returned.
    return createDestroyPacket(id);
  }

  @Override
  public Object lookupByName(String name) {
    return SoundEffect.a(new MinecraftKey(name));
  }

  @Override
  public String describeKey(Object packet) {
    // Casts directly, so any packet other than a named-sound packet throws ClassCastException.
    return ((SoundEffect)((PacketPlayOutNamedSoundEffect)packet).b().a()).a().toString();
  }

  @Override
  public void sendPacket(Player player, Object mcpacket) {
    sendPacket(player, (Packet<?>) mcpacket);
  }

  @Override
  public void sendRaw(Player player, Object serializer) {
    writeSerializer(player, (PacketDataSerializer) serializer);
  }

  @Override
  public PacketContainer createEffectPacket(PotionEffectType type, byte amplifier, int duration, byte flags,
                                    int entity) {
    // The Bukkit effect type is converted to its server counterpart and wrapped in a Holder.
    // ProtocolLib's container then wraps the raw packet so it can be sent like any other
    // container.
    MobEffect mobEffect = new MobEffect(Holder.a(CraftPotionEffectType.bukkitToMinecraft(type)), duration, amplifier, false, false);
    PacketPlayOutEntityEffect packet = new PacketPlayOutEntityEffect(entity, mobEffect, false);
    return new PacketContainer(PacketType.Play.Server.ENTITY_EFFECT, packet);
  }

  @Override
  public EnumWrappers.PlayerDigType readDigType(PacketContainer packet) {
    PacketPlayInBlockDig dig = (PacketPlayInBlockDig) packet.getHandle();
    // Maps the seven constants in order. Because this is a switch expression over an enum with no
    // default, a constant it does not list makes it throw at runtime.
    return switch (dig.f()) {
      case a -> EnumWrappers.PlayerDigType.START_DESTROY_BLOCK;
      case b -> EnumWrappers.PlayerDigType.ABORT_DESTROY_BLOCK;
      case c -> EnumWrappers.PlayerDigType.STOP_DESTROY_BLOCK;
      case d -> EnumWrappers.PlayerDigType.DROP_ALL_ITEMS;
      case e -> EnumWrappers.PlayerDigType.DROP_ITEM;
      case f -> EnumWrappers.PlayerDigType.RELEASE_USE_ITEM;
      case g -> EnumWrappers.PlayerDigType.SWAP_HELD_ITEMS;
    };
  }


}
