package dev.lone.itemsadder;

import ia.command.ConsoleLog;
import ia.command.LocalizedLang;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

/**
 * The plugin's permission checks.
 */
public final class Permissions {
    private Permissions() {
    }

    /** True when no permission is needed (null) or the sender has it. */
    public static boolean hasPermission(CommandSender sender, @Nullable String permission) {
        return permission == null || sender.hasPermission(permission);
    }

    /** True when the sender has one of the permissions; otherwise the sender is told which one is missing. */
    public static boolean checkAny(CommandSender sender, String[] permissions) {
        for (String permission : permissions) {
            if (sender.hasPermission(permission)) {
                return true;
            }
        }
        ConsoleLog.send(sender, LocalizedLang.current.translate("no-permission-detail", "No permission: {permission}")
                .replace("{permission}", permissions[0]));
        return false;
    }

    /** Either permission lets a player play the emote: the emote's own one or the one for all emotes. */
    public static String[] emotePermissions(String emoteName) {
        return new String[] {"ia.user.iaemote." + emoteName, "ia.user.iaemote.all"};
    }

    public static boolean canSearch(Player player) {
        return player.hasPermission("ia.user.ia.search");
    }

    /** Admins see every item, those without a permission of their own included. */
    public static boolean hasViewPermission(Player player) {
        return player.hasPermission("ia.admin.iaget");
    }
}
