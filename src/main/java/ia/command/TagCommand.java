/*
 * Shows, for /iatag, the custom-item id, config file and NBT of the held item. The NBT string
 * comes from NItem and can be pretty-printed. Flags choose chat, console or both, with chat as the
 * default when no console flag is given, and console output needs an extra permission.
 */
package ia.command;

import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.Permissions;

import lonelibs.dev.lone.fastnbt.nms.nbt.NItem;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class TagCommand extends BaseCommand
{
    public TagCommand()
    {
        Main.getPluginCommand("iatag").setExecutor(this);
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
        if (!Permissions.hasPermission(p, "ia.admin.iatag"))
            return true;

        ItemStack inHand = p.getInventory().getItemInMainHand();
        if (inHand.getType() == Material.AIR)
            return true;

        // Non-custom items still get their NBT shown; only the header line changes, to the
        // material name.
        CustomItem customItem = Core.getInstance().getCustomItemOrNull(inHand);
        if (customItem != null)
        {
            p.sendMessage(ChatColor.DARK_GREEN + "Custom Item: " + ChatColor.GRAY + customItem.getNamespacedID());
            p.sendMessage(ChatColor.DARK_GREEN + "File: " + ChatColor.GRAY + customItem.getConfig().getPath());
        }
        else
            p.sendMessage(ChatColor.DARK_GREEN + "Not a Custom Item: " + ChatColor.GRAY + inHand.getType());

        NItem item = new NItem(inHand);

        boolean prettyPrint = ArgUtils.hasFlag(args, "pretty-print");
        String lead = "NBT data for the item in " + p.getName() + "'s hand:";
        // With the "pretty-print" flag the NItem string is reformatted by GsonUtil.prettyJson;
        // without it the raw string is used.
        String nbtData = prettyPrint ?
                GsonUtil.prettyJson(item.toString()) :
                item.toString();

        boolean showInChat = ArgUtils.hasFlag(args, "show-in-chat");
        boolean showInConsole = ArgUtils.hasFlag(args, "show-in-console");

        // No flags gives chat only, show-in-console alone gives console only, and both flags give
        // both.
        if (showInChat || !showInConsole)
        {
            p.sendMessage(lead);
            p.sendMessage(nbtData);
        }

        // This check runs even without show-in-console, so a player lacking the permission sees
        // the red notice on every use.
        if (!sender.hasPermission("ia.admin.iatag.show-in-console"))
        {
            p.sendMessage(ChatColor.RED + "You don't have permission to show the NBT data in the console.");
        }
        else
        {
            if (showInConsole)
            {
                p.sendMessage(ChatColor.GRAY + "(NBT data sent to console)");
                ConsoleLog.info(lead);
                ConsoleLog.info(nbtData);
            }
        }

        return true;
    }
}
