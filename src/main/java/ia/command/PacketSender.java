/*
 * Acts as a static front for sending and intercepting packets. init() creates the single instance,
 * whose handler is the version-specific PacketInterceptor2, and raw sends and player removal go
 * through that handler. Destroy packets, listener registration and the general send methods use
 * ProtocolLib directly. A one-minute expiring cache holds keys marked for cancelling, and a static
 * block resolves the scoreboard BlankFormat object on 1.20.4 and later.
 */
package ia.command;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.events.PacketListener;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import lonelibs.dev.lone.fastnbt.nms.Version;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public final class PacketSender {
    public PacketInterceptor2 handler;
    static PacketSender instance;
    /**
     * Entries expire one minute after they are written, so a mark that is never removed clears
     * itself.
     */
    Cache<Object, Boolean> expiringCache = CacheBuilder.newBuilder()
            .expireAfterWrite(1, TimeUnit.MINUTES)
            .build();

    PacketSender() {
        handler = ConstructorFinder.getImplementation(PacketInterceptor2.class);
    }

    /**
     * Every static method that reads instance throws NullPointerException until init() has run.
     * isReady lets callers check first.
     */
    public static PacketInterceptor2<?, Object, Object> getHandler() {
        return instance.handler;
    }

    public static boolean isReady() {
        return instance != null && instance.handler != null;
    }

    public static void init() {
        instance = new PacketSender();
    }

    public static <T> void sendRaw(Player player, T buffer) {
        instance.handler.sendRaw(player, buffer);
    }

    public static void uninject(Player player) {
        instance.handler.removePlayer(player);
    }

    public static boolean removeFromCache(Object key) {
        // Returns true only when the key was present, and removes it, so a second call for the
        // same key returns false.
        if (instance.expiringCache.asMap().containsKey(key)) {
            instance.expiringCache.invalidate(key);
            return true;
        }
        return false;
    }

    /**
     * A true cancel marks the key. A false cancel removes any existing mark, so removeFromCache
     * will then report false.
     */
    public static void markCached(Object key, boolean cancel) {
        if (!cancel) {
            instance.expiringCache.invalidate(key);
        } else {
            instance.expiringCache.put(key, true);
        }
    }

    /**
     * Stays null below 1.20.4 or when either class is missing, and writeBlankFormat then writes
     * null.
     */
    private static Object blankFormat;

    public static void writeBlankFormat(PacketContainer container, int index) {
        container.getModifier().write(index, blankFormat);
    }

    static {
        if (Version.isAtLeast(Version.v1_20_4)) {
            Class<?> blankFormatClass = ReflectionUtil.findClass("net.minecraft.network.chat.numbers.BlankFormat");
            Class<?> packetPlayOutScoreboardScore = ReflectionUtil.findClass("net.minecraft.network.protocol.game.PacketPlayOutScoreboardScore");
            if (blankFormatClass == null || packetPlayOutScoreboardScore == null) {
                ConsoleLog.error("Failed to find BlankFormat or PacketPlayOutScoreboardScore class.");
            } else {
                // Takes the first static field of BlankFormat whose type is BlankFormat itself.
                blankFormat = ReflectionUtil.getStaticFieldByType(blankFormatClass, blankFormatClass, 0);
            }
        }
    }

    public static PacketContainer createDestroyPacket(int entityId) {
        PacketContainer packet = new PacketContainer(PacketType.Play.Server.ENTITY_DESTROY);
        // The destroy packet carries a list of entity ids, and here that list always holds exactly
        // one.
        packet.getIntLists().write(0, Collections.singletonList(entityId));
        return packet;
    }

    public static void sendDestroy(Player player, Entity entity) {
        sendDestroy(player, entity.getEntityId());
    }

    public static void destroyForAll(Entity entity) {
        // Builds the packet once and sends the same object to each online player.
        PacketContainer packet = new PacketContainer(PacketType.Play.Server.ENTITY_DESTROY);
        packet.getIntLists().write(0, Collections.singletonList(entity.getEntityId()));
        for (Player player : Bukkit.getOnlinePlayers()) {
            sendPacket(player, packet);
        }
    }

    public static void sendPacket(Player player, PacketContainer packet) {
        try {
            ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the flag straight through as the third argument. A NullPointerException is dropped
     * silently, while other failures are printed.
     */
    public static void sendPacketWithFlag(Player player, PacketContainer packet, boolean flag) {
        try {
            ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet, flag);
        } catch (NullPointerException ignored) {
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Injects a packet as if the client had sent it, passing the flag through. A
     * NullPointerException is dropped silently, while other failures are printed.
     */
    public static void receivePacket(Player player, PacketContainer packet, boolean flag) {
        try {
            ProtocolLibrary.getProtocolManager().receiveClientPacket(player, packet, flag);
        } catch (NullPointerException ignored) {
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void registerListener(PacketListener listener) {
        if (listener != null)
            ProtocolLibrary.getProtocolManager().addPacketListener(listener);
    }

    public static void unregisterListener(PacketListener listener) {
        if (listener != null)
            ProtocolLibrary.getProtocolManager().removePacketListener(listener);
    }

    public static void sendDestroy(Player player, int id) {
        sendPacket(player, createDestroyPacket(id));
    }

    public static boolean isAttack(PacketEvent event) {
        // Reads only the first entity-use action, so the event must carry an entity-use packet.
        return event.getPacket().getEnumEntityUseActions().read(0).getAction() == EnumWrappers.EntityUseAction.ATTACK;
    }

    public static boolean isBlockBreaking(EnumWrappers.PlayerDigType d) {
        // Start, abort and stop count as block breaking. Drops, swaps and release-use do not.
        return d == EnumWrappers.PlayerDigType.START_DESTROY_BLOCK || d == EnumWrappers.PlayerDigType.ABORT_DESTROY_BLOCK || d == EnumWrappers.PlayerDigType.STOP_DESTROY_BLOCK;
    }
}
