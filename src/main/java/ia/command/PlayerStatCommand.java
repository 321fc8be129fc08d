/*
 * Reads and changes named player stats through statsAccess, using the subcommands read, write,
 * increment and decrement. Each subcommand needs at least four arguments, its own permission and
 * an online target; the write permission also covers increment and decrement. Before changing a
 * stat, the write paths check triggerManager.canUseCommand for that stat, and afterwards they call
 * refreshPlayer on the target. A final argument "silent" suppresses the write-side replies.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class PlayerStatCommand extends BaseCommand {

    public PlayerStatCommand() {
        Main.getPluginCommand("iaplayerstat").setExecutor(this);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, String[] args) {
        if (!checkAccess(sender, command)) return true;
        // Fewer than four arguments always get the usage line, while four or more with an unknown
        // first word get no reply.
        if (args.length >= 4) {
            if (args[0].equalsIgnoreCase("read")) {
                if (!dev.lone.itemsadder.Permissions.hasPermission(sender, "ia.admin.iaplayerstat.read"))
                    return true;

                final Player player = Bukkit.getPlayer(args[1]);
                if (player == null) {
                    ConsoleLog.sendTranslated(sender, "player-offline");
                    return true;
                }

                if (Core.getInstance().statsAccess.hasStat(player, args[2])) {
                    String valueText = "";
                    // Any type word other than "int" reads the float value, which defaults to 0
                    // when the stat is unset.
                    if (args[3].equalsIgnoreCase("int")) {
                        valueText += Core.getInstance().statsAccess.getStat(player, args[2]);
                    } else {//assumed float
                        valueText += Core.getInstance().statsAccess.getFloatStatOrDefault(player, args[2], 0F);
                    }
                    sender.sendMessage(Main.language.translate("player-stat-value-read").replace("{value}", valueText));
                } else {
                    sender.sendMessage(Main.language.translate("player-stat-value-read").replace("{value}", ChatColor.WHITE + "stat " + ChatColor.AQUA + args[2] + ChatColor.WHITE + " not found"));
                }
            } else if (args[0].equalsIgnoreCase("write")) {
                if (!dev.lone.itemsadder.Permissions.hasPermission(sender, "ia.admin.iaplayerstat.write"))
                    return true;

                final Player player = Bukkit.getPlayer(args[1]);
                if (player == null) {
                    ConsoleLog.sendTranslated(sender, "player-offline");
                    return true;
                }

                // Only the last argument is tested, whatever the count, so "silent" can follow the
                // value.
                boolean silent = args[args.length - 1].equals("silent");
                if (Core.getInstance().statsAccess.hasStat(player, args[2])) {
                    // When canUseCommand is true, a sender acting on another player is refused,
                    // while a player changing their own stat is only warned and the write goes on.
                    if (Core.getInstance().triggerManager.canUseCommand(args[2], player)) {
                        if (player != sender) {
                            if (!silent)
                                sender.sendMessage(Main.language.translate("player-stat-value-write-bypass"));
                            return true;
                        } else {
                            if (!silent)
                                sender.sendMessage(Main.language.translate("player-stat-value-write-bypass-self"));
                        }
                    }

                    // The type words "int" and "float" take the value from argument 4; any other
                    // word is parsed as the float value itself, so "write Steve mana 3.5" sets
                    // mana to 3.5.
                    if (args[3].equalsIgnoreCase("int")) {
                        Core.getInstance().statsAccess.setStat(player, args[2], Integer.valueOf(args[4]));
                    } else if (args[3].equalsIgnoreCase("float")) {
                        Core.getInstance().statsAccess.setFloatStat(player, args[2], Float.valueOf(args[4]));
                    } else {
                        //assumed float, e.g. /iaplayerstat write <player> <attrib> <value>
                        Core.getInstance().statsAccess.setFloatStat(player, args[2], Float.valueOf(args[3]));
                    }
                    Core.getInstance().triggerManager.refreshPlayer(player);
                    if (!silent)
                        sender.sendMessage(Main.language.translate("player-stat-value-write"));
                } else {
                    if (!silent)
                        sender.sendMessage(Main.language.translate("player-stat-value-read").replace("{value}", ChatColor.WHITE + "stat " + ChatColor.AQUA + args[2] + ChatColor.WHITE + " not found"));
                }
            } else if (args[0].equalsIgnoreCase("increment") || args[0].equalsIgnoreCase("decrement")) {
                if (!dev.lone.itemsadder.Permissions.hasPermission(sender, "ia.admin.iaplayerstat.write"))
                    return true;

                final Player player = Bukkit.getPlayer(args[1]);
                if (player == null) {
                    ConsoleLog.sendTranslated(sender, "player-offline");
                    return true;
                }

                boolean silent = args[args.length - 1].equals("silent");
                if (Core.getInstance().statsAccess.hasStat(player, args[2])) {
                    if (Core.getInstance().triggerManager.canUseCommand(args[2], player)) {
                        if (player != sender) {
                            if (!silent)
                                sender.sendMessage(Main.language.translate("player-stat-value-write-bypass"));
                            return true;
                        } else {
                            if (!silent)
                                sender.sendMessage(Main.language.translate("player-stat-value-write-bypass-self"));
                        }
                    }

                    // A missing or non-numeric amount becomes 1, so "increment Steve mana int"
                    // adds 1.
                    float value = parseFloatArg(args, 4);
                    // Decrement uses the increment path with the amount negated.
                    if (args[0].equalsIgnoreCase("decrement")) value = -value;
                    if (args[3].equalsIgnoreCase("int")) {
                        // The cast truncates toward zero, so an int increment of 2.7 adds 2 and a
                        // decrement of 2.7 subtracts 2.
                        Core.getInstance().statsAccess.setStat(player, args[2], Core.getInstance().statsAccess.getStat(player, args[2]) + (int) value);
                    } else if (args[3].equalsIgnoreCase("float")) {
                        Core.getInstance().statsAccess.setFloatStat(player, args[2], Core.getInstance().statsAccess.getFloatStatOrDefault(player, args[2], 0F) + value);
                    }
                    // This line is reached even when the type word was neither int nor float, in
                    // which case no stat was changed above.
                    Core.getInstance().triggerManager.refreshPlayer(player);
                    if (!silent)
                        sender.sendMessage(Main.language.translate("player-stat-value-write"));
                } else {
                    if (!silent)
                        sender.sendMessage(Main.language.translate("player-stat-value-read").replace("{value}", ChatColor.WHITE + "stat " + ChatColor.AQUA + args[2] + ChatColor.WHITE + " not found"));
                }
            }
        } else {
            sender.sendMessage(Main.language.translate("wrong-command-usage") + ChatColor.YELLOW + " /iaplayerstat <read|write|increment|decrement> <player> <attribute> [value]");
        }
        return true;
    }

    /**
     * The catch covers both an index past the end and text that does not parse, and both cases
     * fall back to 1.
     */
    private static float parseFloatArg(String[] args, int index) {
        try {
            return Float.valueOf(args[index]);
        } catch (Exception ignored) {
        }
        return 1F;
    }
}
