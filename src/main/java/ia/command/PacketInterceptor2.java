/*
 * Declares the packet operations a version-specific implementation supplies, plus per-player
 * state. The two maps are interface fields, so they are static and shared by every implementer;
 * removePlayer drops a player from both.
 */
package ia.command;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;

import java.util.WeakHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;

public interface PacketInterceptor2<R, P, E> {
    // to prevent from leaking objects
    WeakHashMap<Player, ChannelHandlerContext> playerContexts = new WeakHashMap<>();
    WeakHashMap<Player, ChannelPipeline> playerPipelines = new WeakHashMap<>();

    void sendRaw(final Player player, R serializer);

    default void removePlayer(final Player player) {
        playerContexts.remove(player);
        playerPipelines.remove(player);
    }
    
    /**
     * Only online players are visited; entries for players already gone stay until their keys are
     * collected.
     */
    default void removeAllPlayers() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            removePlayer(player);
        }
    }

    void sendPacket(Player player, P packet);
    P getPacketById(int id);
    void sendToTrackersRaw(E entity, P packet);
    void injectObjects(final Object primaryThreadExecutor, Object playerQuitCallback);
    Object lookupByName(final String fieldName);
    String describeKey(final Object key);

    /**
     * Fills slots by type and index: integers 0 and 1 take entity id and duration, bytes 0 and 1
     * take amplifier and flags, and generic slot 1 takes the effect object from the handler.
     */
    default PacketContainer createEffectPacket(PotionEffectType effectType, byte amplifier, int duration, byte flags, int entityId) {
        PacketContainer container = new PacketContainer(PacketType.Play.Server.ENTITY_EFFECT);
        container.getIntegers().write(0, entityId);
        container.getModifier().write(1, InteractionHelper.getHandler().toEffectObject(effectType));
        container.getBytes().write(0, amplifier);
        container.getIntegers().write(1, duration);
        container.getBytes().write(1, flags);
        return container;
    }

    EnumWrappers.PlayerDigType readDigType(PacketContainer container);
}
