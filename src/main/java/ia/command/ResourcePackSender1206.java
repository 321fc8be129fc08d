/*
 * Resource pack handling for Version.v1_20_6. sendPack builds a push packet for one player and
 * passes it to the player handle's c.b. sendPackDeprecated sends nothing itself: it builds a
 * ServerResourcePackInfo and writes it by reflection into a field of the object returned by the
 * dedicated server's a().
 */
package ia.command;

import dev.lone.LoneLibs.chat.Comp;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Pattern;

import lonelibs.dev.lone.fastnbt.nms.Version;
import lonelibs.net.kyori.adventure.text.Component;

import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.protocol.common.ClientboundResourcePackPushPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.dedicated.DedicatedServer;

import org.bukkit.craftbukkit.v1_20_R4.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_20_R4.util.CraftChatMessage;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

@NmsImplementation(type = ResourcePackSender.class, version = Version.v1_20_6)
public class ResourcePackSender1206 implements ResourcePackSender {
    /**
     * Without an id the UUID is name-based on the URL's UTF-8 bytes, so one URL always maps to one
     * UUID; a malformed id makes UUID.fromString throw IllegalArgumentException, uncaught here. A
     * null converted prompt becomes an empty Optional.
     */
    @Override
    public void sendPack(Player player, String url, @Nullable String uuid, String hash, boolean required, String prompt) {
        ((CraftPlayer) player).getHandle().c.b(
            new ClientboundResourcePackPushPacket(
                (uuid == null ? UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)) : UUID.fromString(uuid)),
                (url),
                (hash),
                (required),
                (Optional.ofNullable(CraftChatMessage.fromStringOrNull(prompt, true)))
            )
        );
    }

    /**
     * Exactly 40 hexadecimal characters in either case, the length of a hex SHA-1 digest; used
     * only to decide on a warning.
     */
    private static final Pattern HASH_PATTERN = Pattern.compile("^[a-fA-F0-9]{40}$");

    @Override
    public void sendPackDeprecated(String url, @Nullable String uuidStr, String hash, boolean required, Component prompt) {
        MinecraftServer s = MinecraftServer.getServer();
        // The cast throws ClassCastException if the running server is not a DedicatedServer.
        DedicatedServer dedServer = (DedicatedServer) s;
        Optional<MinecraftServer.ServerResourcePackInfo> info;
        // An empty URL stores an empty Optional, and the hash and id checks are skipped.
        if (url.isEmpty()) {
            info = Optional.empty();
        } else {
            // Hash problems are only logged; the info is still built with the hash as given.
            if (hash.isEmpty()) {
                ConsoleLog.warn("You specified a resource pack without providing an hash. Pack will be updated on the client only if you change the URL of the pack.");
            } else if (!HASH_PATTERN.matcher(hash).matches()) {
                ConsoleLog.warn("Invalid resourcepack hash: " + hash);
            }

            final IChatBaseComponent nativePrompt = (IChatBaseComponent) Comp.componentToNms(prompt);

            UUID uuid;
            if (uuidStr != null && !uuidStr.isEmpty()) {
                try {
                    uuid = UUID.fromString(uuidStr);
                } catch (IllegalArgumentException ex) {
                    ConsoleLog.warn(MessageFormat.format("Failed to parse \"{0}\" into UUID", uuidStr));
                    // Returning here leaves the stored pack info unchanged.
                    return;
                }
            } else {
                uuid = UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8));
                ConsoleLog.warn("resource-pack-id missing, using default: " + uuid);
            }
            info = Optional.of(new MinecraftServer.ServerResourcePackInfo(uuid, url, hash, required, nativePrompt));
        }

        // Replace the resource pack info held by the server properties
        try {
            // The field is found by the runtime class of the value currently in a().T, then made
            // accessible so it can be written even if private.
            Field f = ReflectionUtil.findFieldByType(dedServer.a().getClass(), dedServer.a().T.getClass());
            f.setAccessible(true);
            f.set(dedServer.a(), info);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
