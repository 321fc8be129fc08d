/*
 * Gives the calling player a configured item by id through /iaget. After the access check it
 * requires an in-game sender and an item id. It then looks the id up in Core, sets the stack size
 * and hands the stack to EmptySlots.giveItem.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class GetCommand extends BaseCommand {


    public GetCommand() {
        Main.getPluginCommand("iaget").setExecutor(this);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!checkAccess(sender, command)) return true;

        Player p;
        if ((sender instanceof Player)) p = (Player) sender;
        else {
            ConsoleLog.log(Main.language.getString("command-ingame-only"));
            return true;
        }

        // Without an id, the usage line and an example are printed instead.
        if (!hasArgs(1, args)) {
            ConsoleLog.send(p, Main.language.getString("wrong-command-usage") );
            ConsoleLog.send(p, ChatColor.YELLOW + "/iaget "
                    + ChatColor.AQUA + "<itemNameInConfig> [amount]");
            ConsoleLog.send(p, ChatColor.GOLD + "Example: "
                    + ChatColor.YELLOW + "/iaget "
                    + ChatColor.AQUA + "sword1");
            return true;
        }

        if (Core.getInstance().hasItem(args[0])) {
            ItemStack itemStack = Core.getInstance().getItem(args[0]);
            // The amount defaults to 1, and also falls back to 1 when args[1] is not an integer.
            int amount = 1;
            if (args.length > 1)
                amount = ArgUtils.parseInt(args[1], 1);
            itemStack.setAmount(amount);
            EmptySlots.giveItem(p, itemStack);
            // The confirmation names the item by its config id, not its display name.
            ConsoleLog.send(p, Main.language.getString("obtained-item").replace("{item}", args[0]));
        } else {
            ConsoleLog.send(p, Main.language.getString("item-not-found").replace("{item}",args[0]));
        }
        return true;
    }
}
