/*
 * Removes a configured custom item from an online player's inventory with /iaremove. It builds a
 * template stack of the requested amount and subtracts that amount from the first matching stack.
 * The search covers extra slots, then armor, then main storage, and stops at the first hit.
 * Replies to the sender and the target are suppressed by a trailing "silent" argument.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class RemoveItemCommand extends BaseCommand
{
    public RemoveItemCommand()
    {
        Main.getPluginCommand("iaremove").setExecutor(this);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String s, @NotNull String[] args)
    {
        if (!checkAccess(sender, command))
            return true;

        if (!hasArgs(2, args))
        {
            ConsoleLog.send(sender, Main.language.translate("wrong-command-usage"));
            ConsoleLog.send(sender, ArgUtils.colorize("&e/iaremove &b<player> <itemNameInConfig> [amount] [silent]"));
            ConsoleLog.send(sender, ArgUtils.colorize("&6Example: &e/iaremove &bNotch sword2 1"));
            return true;
        }

        // "silent" is read only as the fourth argument, so an amount must come before it, as in
        // "/iaremove Notch sword2 1 silent".
        boolean silent = args.length == 4 && args[3].equalsIgnoreCase("silent");

        Player p = Bukkit.getPlayer(args[0]);
        if (p == null)
        {
            if (!silent)
                ConsoleLog.send(sender, Main.language.translate("player-offline"));
            return true;
        }

        if (!Core.getInstance().hasItem(args[1]))
        {
            if (!silent)
                ConsoleLog.send(sender, Main.language.translate("item-not-found").replace("{item}", args[1]));
        }
        else
        {
            ItemStack is = Core.getInstance().getItem(args[1]).getItemStack();
            int amount = 1;
            if (args.length > 2)
                amount = ArgUtils.parseInt(args[2], 1);

            // The template's amount is what removeMatching subtracts, so "/iaremove Notch sword2
            // 3" takes 3 from one matching stack.
            is.setAmount(amount);
            // Extra slots first, then armor, then the main storage
            boolean r = removeMatching(p.getInventory().getExtraContents(), is);
            if (!r)
                r = removeMatching(p.getInventory().getArmorContents(), is);
            if (!r)
                r = removeMatching(p.getInventory().getStorageContents(), is);

            // Pushes the changed inventory to the client.
            p.updateInventory();

            if (!silent)
            {
                // The count in the reply is 1 when a matching stack was found and 0 otherwise,
                // whatever amount was requested.
                ConsoleLog.send(sender, Main.language.translate("removed-item").replace("{item}", args[1] + "x" + (r ? 1 : 0))
                                                     .replace("{player}", p.getDisplayName())
                );
                ConsoleLog.send(p, Main.language.translate("lost-item").replace("{item}", args[1])
                );
            }
        }
        return true;
    }

    /**
     * Subtracts other's amount from the first stack in contents that CustomItem.matches, and
     * reports whether one was found. For example, a stack of 5 and a template of 2 leave 3; stacks
     * in later slots are left alone.
     */
    private boolean removeMatching(ItemStack[] contents, ItemStack other)
    {
        for (ItemStack is : contents)
        {
            if (CustomItem.matches(is, other))
            {
                is.setAmount(is.getAmount() - other.getAmount());
                return true;
            }
        }
        return false;
    }

}
