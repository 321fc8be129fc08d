/*
 * Sends packets to players and to an entity's trackers on a v1_21 server, and builds or reads a
 * few NMS packets for callers holding only Object or ProtocolLib types. A player send is written
 * into that player's netty pipeline, reached through the NetworkManager read reflectively from the
 * PlayerConnection. The pipeline and the "encoder" context are cached per player in
 * playerPipelines and playerContexts, filled on first use. removePlayer runs the inherited cleanup
 * and then passes every pipeline context to ChannelWriteBatcher.release. The Object-typed
 * overrides at the end only cast and delegate, so a wrong argument type throws ClassCastException.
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

import org.bukkit.craftbukkit.v1_21_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_21_R1.potion.CraftPotionEffectType;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;

@NmsImplementation(type = PacketInterceptor2.class, version = Version.v1_21)
public class PacketHandlerV1_21 implements PacketInterceptor2 {
    /**
     * True when Entity declares a field of type PlayerChunkMap.EntityTracker; sendToTrackers calls
     * moonrise$getTrackedEntity only when this holds.
     */
    private static final boolean hasMoonriseTracker = ReflectionUtil.findFieldByType(Entity.class, PlayerChunkMap.EntityTracker.class) != null;
    /**
     * NetworkManager-typed field of ServerCommonPacketListenerImpl, located once by type rather
     * than by name; every send and remove path reads it from the PlayerConnection.
     */
    static Field connectionField = ReflectionUtil.findFieldByType(ServerCommonPacketListenerImpl.class, NetworkManager.class);
    /**
     * Holder-typed field of the named sound packet, or null when none is found, in which case
     * injectObjects does nothing.
     */
    private static final Field soundHolderField = ReflectionUtil.findFieldByType(PacketPlayOutNamedSoundEffect.class, Holder.class);

    /**
     * Writes already-serialized data at the pipeline's "encoder" context. A netty context write
     * starts at the next outbound handler toward the head, so the bytes skip the encoder and are
     * not encoded again. A disconnected player gets nothing.
     */
    public void sendSerialized(Player player, PacketDataSerializer serializer) {
        PlayerConnection c = ((CraftPlayer) player).getHandle().c;
        if (!c.isDisconnected()) {

            // The context is cached per player. If the reflective read fails, nothing is cached
            // and the next call retries.
            ChannelHandlerContext ctx = playerContexts.get(player);
            if (ctx == null) {
                try {
                    ctx = ((NetworkManager) connectionField.get(c)).n.pipeline().context("encoder");
                    playerContexts.put(player, ctx);
                } catch (IllegalAccessException e) {
                    ConsoleLog.warn("Failed to read player connection field. Some features might not work correctly!", e);
                }
            }
            if (ctx != null) {

                // With delayEntityPackets set, the write is queued through ChannelWriteBatcher
                // instead of being flushed at once.
                if (Config.delayEntityPackets) {
                    ChannelWriteBatcher.write(ctx, serializer);
                } else {
                    ctx.writeAndFlush(serializer);
                }

            }
        }
    }

    @Override
    public void removePlayer(Player player) {
        // The inherited cleanup runs before the pipeline contexts are released.
        PacketInterceptor2.super.removePlayer(player);
        PlayerConnection c = ((CraftPlayer) player).getHandle().c;
        if (!c.isDisconnected()) {
            try {
                NetworkManager networkManager = (NetworkManager) connectionField.get(c);
                // Releases the context of each named handler, which covers the encoder context
                // that sendSerialized batches on.
                for (String name : networkManager.n.pipeline().names()) {
                    ChannelWriteBatcher.release(networkManager.n.pipeline().context(name));
                }
            } catch (IllegalAccessException e) {
                ConsoleLog.warn("Failed to read player connection field. Some features might not work correctly!", e);
            }
        }
    }

    /**
     * Writes a whole Packet from the pipeline's tail, so it passes through every outbound handler,
     * including the encoder.
     */
    public void sendPacket(Player player, Packet<?> packet) {
        PlayerConnection c = ((CraftPlayer) player).getHandle().c;
        if (!c.isDisconnected()) {
            ChannelPipeline pipeline = null;
            // The pipeline is cached after the first successful read. If the read fails, pipeline
            // stays null, the packet is dropped, and the next call tries again.
            if (!playerPipelines.containsKey(player)) {
                try {
                    pipeline = ((NetworkManager) connectionField.get(c)).n.pipeline();
                    playerPipelines.put(player, pipeline);
                } catch (IllegalAccessException e) {
                    ConsoleLog.warn("Failed to read player connection field. Some features might not work correctly!", e);
                }
            } else {
                pipeline = playerPipelines.get(player);
            }
            if (pipeline != null) {
                pipeline.writeAndFlush(packet);
            }
        }
    }

    public Packet<?> createEntityDestroy(int id) {
        return new PacketPlayOutEntityDestroy(id);
    }

    /**
     * When the tracker field exists and source has a tracked entity, the packet goes to that
     * tracked entity. Otherwise it goes through the ChunkProviderServer obtained from source.
     */
    public void sendToTrackers(Entity source, Packet<?> packet) {
        if (hasMoonriseTracker && source.moonrise$getTrackedEntity() != null) {
            source.moonrise$getTrackedEntity().b(packet);
        } else {
            ((ChunkProviderServer) source.dO().N()).a.a(source, packet);
            // In the fallback branch a player source also receives the packet on its own
            // connection while still connected.
            if (source instanceof EntityPlayer entityPlayer && !entityPlayer.c.isDisconnected()) {
                entityPlayer.c.b(packet);
            }
        }
    }

    @Override
    public void injectObjects(Object handle, Object soundKey) {
        // Without the Holder field the packet is left unchanged.
        if (soundHolderField == null) return;
        // handle must be a PacketPlayOutNamedSoundEffect. soundKey is passed through Holder.a
        // before being stored in that field.
        ReflectionUtil.setFieldValue(soundHolderField, handle, Holder.a(soundKey));
    }

    @Override
    public Object lookupByName(String name) {
        return SoundEffect.a(MinecraftKey.a(name));
    }

    @Override
    public String describeKey(Object handle) {
        // Casts handle to the named sound packet, so any other packet type throws
        // ClassCastException; the string form of the sound's key is returned.
        SoundEffect sound = ((PacketPlayOutNamedSoundEffect) handle).b().a();
        return sound.a().toString();
    }

    @Override
    public PacketContainer createEffectPacket(PotionEffectType effect, byte effectAmplifier, int effectDuration, byte flags, int entityId) {
        // The built NMS packet is wrapped in a ProtocolLib container typed ENTITY_EFFECT.
        PacketPlayOutEntityEffect packet = new PacketPlayOutEntityEffect(entityId, new MobEffect(Holder.a(CraftPotionEffectType.bukkitToMinecraft(effect)), effectDuration, effectAmplifier, false, false), false);
        return new PacketContainer(PacketType.Play.Server.ENTITY_EFFECT, packet);
    }

    @Override
    public EnumWrappers.PlayerDigType readDigType(PacketContainer packetContainer) {
        PacketPlayInBlockDig packet = (PacketPlayInBlockDig) packetContainer.getHandle();
        // Maps the seven action constants onto PlayerDigType in order, from a to
        // START_DESTROY_BLOCK through g to SWAP_HELD_ITEMS.
        return switch (packet.f()) {
            case a -> EnumWrappers.PlayerDigType.START_DESTROY_BLOCK;
            case b -> EnumWrappers.PlayerDigType.ABORT_DESTROY_BLOCK;
            case c -> EnumWrappers.PlayerDigType.STOP_DESTROY_BLOCK;
            case d -> EnumWrappers.PlayerDigType.DROP_ALL_ITEMS;
            case e -> EnumWrappers.PlayerDigType.DROP_ITEM;
            case f -> EnumWrappers.PlayerDigType.RELEASE_USE_ITEM;
            case g -> EnumWrappers.PlayerDigType.SWAP_HELD_ITEMS;
        };
    }

    @Override
    public void sendToTrackersRaw(Object entity, Object packet) {
        sendToTrackers((Entity) entity, (Packet<?>) packet);
    }

    @Override
    public Object getPacketById(int id) {
        // Every id yields an entity-destroy packet for that id.
        return createEntityDestroy(id);
    }

    @Override
    public void sendPacket(Player player, Object packet) {
        sendPacket(player, (Packet<?>) packet);
    }

    @Override
    public void sendRaw(Player player, Object serializer) {
        sendSerialized(player, (PacketDataSerializer) serializer);
    }
}
