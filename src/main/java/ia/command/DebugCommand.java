/*
 * Answers /iadebug with a single action, "region", which reports the file name, loaded chunk count
 * and size of a BlockDataStore. A player who types just "region" gets the store for their current
 * location. Anyone else, including a player who passes extra arguments, must give a world name and
 * two integers, and these go to getWorldChunkData.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class DebugCommand extends BaseCommand {

    public DebugCommand() {
        Main.getPluginCommand("iadebug").setExecutor(this);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!checkAccess(sender, command)) return true;

        if (!BaseCommand.hasArgs(1, args)) {
            ConsoleLog.send(sender, Main.language.translate("wrong-command-usage"));
            ConsoleLog.send(sender, ArgUtils.colorize("&e/iadebug <action> [arguments]"));
            ConsoleLog.send(sender, ArgUtils.colorize("&6Example: &e/iadebug region"));
            return true;
        }

        // Any action other than "region" falls through and returns true without sending a message.
        if (args[0].equals("region")) {
            BlockDataStore region = null;
            if (sender instanceof Player) {
                Player p = (Player) sender;
                if (args.length == 1) {
                    region = Core.getInstance().getLocationData(p.getLocation());
                }
            }
            // This branch is also reached when a player's location yields no store, so the
            // four-argument form is then required even in game.
            if (region == null) {
                if (!BaseCommand.hasArgs(4, args)) {
                    ConsoleLog.send(sender, Main.language.translate("wrong-command-usage"));
                    ConsoleLog.send(sender, ArgUtils.colorize("&e/iadebug <action> [arguments]"));
                    ConsoleLog.send(sender, ArgUtils.colorize("&6Example: &e/iadebug region"));
                    return true;
                }

                // A non-integer args[2] or args[3] makes Integer.parseInt throw, and that, or
                // anything thrown by the lookup, ends in one generic error message.
                try {
                    region = Core.getInstance().getWorldChunkData(Bukkit.getWorld(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]));
                } catch (Throwable ignored) {
                    ConsoleLog.send(sender, "Command error. Make sure you used it correctly.");
                    return true;
                }
            }

            ConsoleLog.send(sender, "Region: " + region.getFileName());
            ConsoleLog.send(sender, "Loaded Chunks: " + region.getChunkCount());
            ConsoleLog.send(sender, "Size: " + region.getFileSize());
        }
        return true;
    }
}
