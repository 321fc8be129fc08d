/*
 * Implements /iaimage for in-game players. With no arguments it opens the font image book GUI;
 * otherwise it sends the arguments as the player's own chat message.
 */
package ia.command;

import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.Permissions;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class ImageCommand extends BaseCommand {



    public ImageCommand() {
        Main.getPluginCommand("iaimage").setExecutor(this);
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
        // Lacking ia.user.image.gui blocks both uses, with no message sent here.
        if (!Permissions.hasPermission((CommandSender) p, "ia.user.image.gui")) return true;
        // Any arguments are rejoined with single spaces, and their color codes are stripped before
        // the text is chatted as the player.
        if (args.length == 0)
            Core.getInstance().fontImageBookHandler.open(p);
         else
            p.chat(ChatColor.stripColor(String.join(" ", args)));
        return true;
    }
}
