/*
 * Repairs the item in the sender's main hand with /iarepair, leaving both the repair test and the
 * repair itself to CustomItem. A console sender gets a console warning instead of a reply.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class RepairCommand extends BaseCommand
{
    public RepairCommand()
    {
        Main.getPluginCommand("iarepair").setExecutor(this);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String s, @NotNull String[] args)
    {
        if (!checkAccess(sender, command))
            return true;

        if (!(sender instanceof Player))
        {
            ConsoleLog.warn(Main.language.translate("command-ingame-only"));
            return true;
        }

        Player p = (Player) sender;
        ItemStack is = p.getInventory().getItemInMainHand();
        // Items that fail isRepairable are refused here, so repair only ever gets stacks that
        // passed the test.
        if (!CustomItem.isRepairable(is))
        {
            ConsoleLog.send(sender, Main.language.translate("cannot-repair"));
            return true;
        }

        CustomItem.repair(is);
        ConsoleLog.send(sender, Main.language.translate("repaired-successfully"));
        return true;
    }
}
