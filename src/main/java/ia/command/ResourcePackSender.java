/*
 * Contract for version-specific resource pack delivery: sendPack targets one player,
 * sendPackDeprecated takes no player and a Component prompt.
 */
package ia.command;

import lonelibs.net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public interface ResourcePackSender {
    void sendPack(Player player, String url, @Nullable String uuid, String hash, boolean required, String prompt);

    @Deprecated
    void sendPackDeprecated(String url, @Nullable String uuidStr, String hash, boolean required, Component prompt);
}
