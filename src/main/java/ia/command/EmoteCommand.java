/*
 * Answers /iaemote by playing a named animation on a player through CustomEntityManager. The
 * command first requires both the custom-entities and emote switches in Config, and then a loaded
 * player model. The first argument names the emote, and an optional second argument names a target
 * player, which needs the ia.user.iaemote.others permission. The emote's own permission check is
 * made against the sender, not the target.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class EmoteCommand implements CommandExecutor {

    public EmoteCommand() {
        // Binds this instance as executor of "iaemote". It uses CommandExecutor directly, so it
        // skips BaseCommand's checkAccess check.
        Main.getPluginCommand("iaemote").setExecutor(this);
    }

    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!Config.customEntitiesEnabled) {
            ConsoleLog.send(sender, ChatColor.YELLOW + "custom-entities is disabled in config.yml");
            return true;
        }
        if (!Config.customEntityEmotes) {
            ConsoleLog.send(sender, ChatColor.RED + "Emotes are disabled in config.yml");
            return true;
        }

        Player player;
        // With no arguments, the sender is only asked to specify an animation.
        if (args.length > 0) {
            if (CustomEntityManager.getInstance().hasPlayerModel()) {
                if (args.length > 1) {
                    if (!sender.hasPermission("ia.user.iaemote.others")) {
                        ConsoleLog.send(sender, Main.language.translate("no-permission-detail").replace("{permission}", "ia.user.iaemote.others"));
                        return true;
                    }
                    player = Bukkit.getPlayer(args[1]);
                } else {
                    // With one argument, the sender plays the emote on themselves, so the console
                    // is refused here.
                    if (!(sender instanceof Player)) {
                        ConsoleLog.info(Main.language.translate("command-ingame-only"));
                        return true;
                    }
                    player = (Player) sender;
                }

                // Bukkit.getPlayer returns null for a name that is not online, which ends here.
                if (player == null) {
                    ConsoleLog.send(sender, Main.language.translate("player-offline"));
                    return true;
                }

                String[] permissions = dev.lone.itemsadder.Permissions.emotePermissions(args[0]);
                // When checkAny returns false, this method sends no message of its own.
                if (dev.lone.itemsadder.Permissions.checkAny(sender, permissions)) {
                    // "idle" is refused for players even when the sender holds its permission.
                    if (args[0].equals("idle")) {
                        ConsoleLog.send(sender, ChatColor.RED + "This animation cannot be used on players: " + args[0]);
                        return true;
                    }
                    EmoteStatus status = CustomEntityManager.getInstance().playEmote(player, args[0]);
                    // Only UNKNOWN_EMOTE is reported; any other status returned by playEmote ends
                    // without a message.
                    if (status == EmoteStatus.UNKNOWN_EMOTE) {
                        ConsoleLog.send(sender, ChatColor.RED + "Unknown emote " + args[0]);
                    }
                }
            } else {
                // A missing model is reported both to the sender and to the console error log.
                ConsoleLog.send(sender, ChatColor.RED + "FATAL ERROR! Can't find player model.");
                ConsoleLog.error("FATAL ERROR! Can't find player model.");
            }
        } else {
            ConsoleLog.send(sender, ChatColor.YELLOW + "Specify an animation.");
        }
        return true;
    }
}
