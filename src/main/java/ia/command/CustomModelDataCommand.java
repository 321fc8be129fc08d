/*
 * Answers /iacustommodeldata by looking up a configured custom item by the name given as the first
 * argument. It then echoes the item's namespaced ID, item type and CustomModelData value back to
 * the sender.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

public class CustomModelDataCommand extends BaseCommand {

    /**
     * The executor is registered in the constructor, so creating one instance is what connects the
     * command to this class.
     */
    public CustomModelDataCommand() {
        Main.getPluginCommand("iacustommodeldata").setExecutor(this);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!checkAccess(sender, command)) return true;

        if (!BaseCommand.hasArgs(1, args)) {
            ConsoleLog.send(sender, Main.language.translate("wrong-command-usage"));
            ConsoleLog.send(sender, ChatColor.YELLOW + "/iacustommodeldata " + ChatColor.AQUA + "<itemNameInConfig>");
            ConsoleLog.send(sender, ChatColor.GOLD + "Example: " + ChatColor.YELLOW + "/iacustommodeldata " + ChatColor.AQUA + "sword1");
            return true;
        }

        // Arguments after args[0] are ignored. hasItem is checked before getItem, so an unknown
        // name gets the item-not-found message with {item} replaced by the typed text.
        if (Core.getInstance().hasItem(args[0])) {
            CustomItem customItem = Core.getInstance().getItem(args[0]);
            ConsoleLog.send(sender, customItem.getNamespacedID() + " -> " + customItem.getType() + " {CustomModelData: " + customItem.getCustomModelData() + "}");
        } else {
            ConsoleLog.send(sender, Main.language.translate("item-not-found").replace("{item}", args[0]));
        }

        return true;
    }
}
