/*
 * Answers /iadurability by setting the durability of the item in the sending player's main hand to
 * the number given as the first argument. Items without durability are refused. Non-custom items
 * go through EmptySlots.setDurability, and custom items go through CustomItem.setDurability.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class DurabilityCommand extends BaseCommand {

    public DurabilityCommand() {
        Main.getPluginCommand("iadurability").setExecutor(this);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!checkAccess(sender, command)) return true;

        // Console senders get the in-game-only notice on the server log rather than as a reply.
        if (!(sender instanceof Player)) {
            ConsoleLog.info(Main.language.translate("command-ingame-only"));
            return true;
        }
        Player p = (Player) sender;
        // Adds a permission check for "ia.admin.iadurability" on top of checkAccess.
        if (!dev.lone.itemsadder.Permissions.hasPermission((CommandSender) p, "ia.admin.iadurability")) return true;
        if (!BaseCommand.hasArgs(1, args)) {
            ConsoleLog.send(p, Main.language.translate("wrong-command-usage"));
            ConsoleLog.send(p, ArgUtils.colorize("&e/iadurability &b<amount>"));
            ConsoleLog.send(p, ArgUtils.colorize("&6Example: &e/iadurability &b300"));
            return true;
        }
        ItemStack itemInMainHand = p.getInventory().getItemInMainHand();
        if (!EmptySlots.hasDurability(itemInMainHand)) {
            ConsoleLog.send(sender, Main.language.translate("cannot-set-durability"));
            return true;
        }
        // For non-custom items, the success message is sent before the value is applied.
        if (!CustomItem.isCustomItem(itemInMainHand)) {
            ConsoleLog.send(sender, Main.language.translate("set-durability-successfully"));
            // A non-numeric amount makes Integer.parseInt throw NumberFormatException, both here
            // and in the custom-item call below.
            EmptySlots.setDurability(itemInMainHand, Integer.parseInt(args[0]));
            return true;
        }
        CustomItem.setDurability(itemInMainHand, Integer.parseInt(args[0]));
        ConsoleLog.send(sender, Main.language.translate("set-durability-successfully"));
        return true;
    }
}
