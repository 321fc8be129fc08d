package ia.command;

import dev.lone.itemsadder.Main;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

/**
 * Handles /iacleancache: drops the cached IDs of items or blocks that no longer exist, so
 * /iareload hands them out again.
 */
public class CleanCacheCommand extends BaseCommand {

    public CleanCacheCommand() {
        Main.getPluginCommand("iacleancache").setExecutor(this);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!checkAccess(sender, command)) return true;
        if (args.length == 1 && args[0].equalsIgnoreCase("items")) {
            IdCacheManager.getInstance().removeUnusedItems(sender);
        } else if (args.length == 1 && args[0].equalsIgnoreCase("blocks")) {
            int removed = IdCacheManager.getInstance().removeAllUnusedBlocks();
            reply(sender, "Removed " + removed + " unused blocks from cache. Check console for more info.");
        } else {
            reply(sender, Main.language.translate("wrong-command-usage") + ChatColor.YELLOW + " /iacleancache <items|blocks>");
        }
        return true;
    }
}
