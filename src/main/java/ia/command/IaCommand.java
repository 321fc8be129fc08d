package ia.command;

import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.Permissions;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Handles /ia: opens the item categories menu, or the category named by the argument.
 */
public class IaCommand extends BaseCommand {

    public IaCommand() {
        Main.getPluginCommand("ia").setExecutor(this);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!checkAccess(sender, command)) return true;
        if (!(sender instanceof Player player)) {
            ConsoleLog.log(Main.language.translate("command-ingame-only"));
            return true;
        }
        // Null until the menu loader has finished.
        if (Core.getInstance().itemsAdderHandler == null || Core.getInstance().itemsAdderHandler.itemsHandler == null) {
            reply(sender, ChatColor.YELLOW + "Loading ...");
            return true;
        }
        CategoryMenu menu = Core.getInstance().itemsAdderHandler.itemsHandler;
        if (args.length == 0) {
            menu.open(player);
            return true;
        }
        ItemCategory category = menu.getCategory(args[0]);
        if (category == null) {
            reply(sender, Main.language.translate("wrong-command-usage") + ChatColor.YELLOW + " /ia [category]. Categories: " + ChatColor.AQUA + String.join(", ", menu.getCategoryNames()));
            return true;
        }
        if (Permissions.hasPermission(player, category.getPermission())) {
            category.open(player, false);
        }
        return true;
    }
}
