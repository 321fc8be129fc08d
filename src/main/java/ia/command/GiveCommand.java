/*
 * Implements /iagive, which gives a configured item to a named online player, optionally without
 * any chat feedback. After the access check it needs a player name and an item id. It resolves the
 * player, builds the stack from Core and delivers it through EmptySlots.giveItem.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class GiveCommand extends BaseCommand {



    public GiveCommand() {
        Main.getPluginCommand("iagive").setExecutor(this);
    }


    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!checkAccess(sender, command)) return true;
        if (!hasArgs(2, args)) {
            ConsoleLog.send(sender, Main.language.getString("wrong-command-usage") );
            ConsoleLog.send(sender, ArgUtils.colorize("&e/iagive &b<player> <itemNameInConfig> [amount] [silent]"));
            ConsoleLog.send(sender, ArgUtils.colorize("&6Example: &e/iagive &bNotch sword2 3"));
            return true;
        }
        // Silent mode needs exactly four args, so an amount must be given, as in 'Notch sword2 1
        // silent'. It suppresses every message, including the offline and unknown-item errors.
        boolean silent = false;
        if (args.length == 4 && args[3].equalsIgnoreCase("silent"))
            silent = true;

        Player p = Bukkit.getPlayer(args[0]);
        if (p == null) {
            if (!silent) ConsoleLog.send(sender, Main.language.getString("player-offline"));
            return true;
        }

        if (Core.getInstance().hasItem(args[1])) {
            ItemStack itemStack = Core.getInstance().getItem(args[1]);
            // The amount defaults to 1, and also falls back to 1 when args[2] is not an integer.
            int amount = 1;
            if (args.length > 2)
                amount = ArgUtils.parseInt(args[2], 1);
            itemStack.setAmount(amount);
            EmptySlots.giveItem(p, itemStack);
            if (!silent) {
                // The sender is told the config id and the recipient's display name, while the
                // recipient sees the item's display name from its meta.
                ConsoleLog.send(sender, Main.language.getString("given-item").replace("{item}", args[1]).replace("{player}", p.getDisplayName()));
                ConsoleLog.send(p, Main.language.getString("obtained-item").replace("{item}", itemStack.getItemMeta().getDisplayName()));
            }
        } else {
            if (!silent) ConsoleLog.send(sender, Main.language.getString("item-not-found").replace("{item}",args[1]));
        }
        return true;
    }
}
