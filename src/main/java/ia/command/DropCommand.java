/*
 * Answers /iadrop by taking a configured custom item's stack, setting its amount and passing it to
 * ItemDropper, then confirming with a translated message. The drop goes either to a player's
 * location or to explicit coordinates in a named world. Which form applies depends only on whether
 * args[1] is a number. Both forms take the item name from args[0], but the optional amount sits at
 * index 2 for the player form and at index 5 for the coordinate form.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class DropCommand extends BaseCommand {

    public DropCommand() {
        Main.getPluginCommand("iadrop").setExecutor(this);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!checkAccess(sender, command)) return true;

        if (!BaseCommand.hasArgs(2, args)) {
            sendUsage(sender);
            return true;
        }

        // Records which branch built the location, because the confirmation differs: the player
        // form echoes args[1] as typed, while the coordinate form prints the location.
        boolean droppedOnPlayer = false;
        Location drop = null;
        if (Core.getInstance().hasItem(args[0])) {
            ItemStack itemStack = Core.getInstance().getItem(args[0]).getItemStack();

            if (ArgUtils.isNumber(args[1])) { // if coordinates are given
                // The coordinate form needs the item, x, y, z and world, so at least five
                // arguments. For example, "/iadrop ruby 10 64 -5 world 3" drops three rubies at
                // 10, 64, -5.
                if (args.length < 5) {
                    sendUsage(sender);
                    return true;
                }

                if (!ArgUtils.isNumber(args[1]) || !ArgUtils.isNumber(args[2]) || !ArgUtils.isNumber(args[3])) {
                    sendUsage(sender);
                    return true;
                }

                World world = Bukkit.getWorld(args[4]);
                if (world == null) {
                    ConsoleLog.send(sender, ChatColor.RED + "World " + args[4] + " not found");
                    return true;
                }
                // Each coordinate is converted to float, with 0.0 passed as the fallback to
                // toFloat.
                drop = new Location(world, ArgUtils.toFloat(args[1], 0.0F), ArgUtils.toFloat(args[2], 0.0F), ArgUtils.toFloat(args[3], 0.0F));

                int amount = 1;
                // The amount is optional and defaults to 1; 1 is also passed as the fallback to
                // parseInt.
                if (args.length > 5) {
                    amount = ArgUtils.parseInt(args[5], 1);
                }
                itemStack.setAmount(amount);
            } else { // if a player was given
                Player p = Bukkit.getPlayer(args[1]);
                if (p == null) {
                    ConsoleLog.send(sender, Main.language.translate("player-offline"));
                    return true;
                }
                drop = p.getLocation();
                int amount = 1;
                if (args.length > 2) {
                    amount = ArgUtils.parseInt(args[2], 1);
                }
                itemStack.setAmount(amount);
                droppedOnPlayer = true;
            }

            ItemDropper.drop(drop, itemStack);
            if (droppedOnPlayer) {
                ConsoleLog.send(sender, Main.language.translate("dropped-item-player").replace("{item}", args[0]).replace("{player}", args[1]));
            } else {
                ConsoleLog
                        .send(sender, Main.language.translate("dropped-item-coords")
                                .replace("{item}", args[0])
                                .replace("{coords}", drop.getBlockX() + " " + drop.getBlockY() + " " + drop.getBlockZ() + " " + drop.getWorld().getName())
                        );
            }
        } else {
            ConsoleLog.send(sender, Main.language.translate("item-not-found").replace("{item}", args[0]));
        }
        return true;
    }

    /**
     * Sends the translated wrong-usage line, then the syntax and an example. It runs for too few
     * arguments and for a non-numeric y or z in the coordinate form.
     */
    private void sendUsage(CommandSender sender) {
        ConsoleLog.send(sender, Main.language.translate("wrong-command-usage"));
        ConsoleLog.send(sender, ArgUtils.colorize("&e/iadrop <itemname> <player|x y z world> [amount]"));
        ConsoleLog.send(sender, ArgUtils.colorize("&6Example: &e/iadrop ruby Notch 3"));
    }
}
