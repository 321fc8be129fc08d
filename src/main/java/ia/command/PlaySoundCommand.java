/*
 * Plays a named sound to one online player at that player's own location, once the sender passes
 * the access check.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class PlaySoundCommand extends BaseCommand {
    public PlaySoundCommand() {
        Main.getPluginCommand("iaplaysound").setExecutor(this);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!checkAccess(sender, command))
            return true;
        // The sound and the player are both required, and any arguments after them are optional.
        if (args.length < 2) {
            ConsoleLog.send(sender, Main.language.translate("wrong-command-usage") + ChatColor.YELLOW + " /iaplaysound <sound> <player>. Example: /iaplaysound itemsadder:ambient.angelic ExamplePlayer 10 1");
            return true;
        }
        final Player player = Bukkit.getPlayer(args[1]);
        if (player == null) {
            ConsoleLog.sendTranslated(sender, "player-offline");
            return true;
        }
        // Volume comes from argument 2 and pitch from argument 3, with 10 and 1 passed to
        // getFloatArg as fallbacks; the sound is given as a raw key such as
        // itemsadder:ambient.angelic.
        player.playSound(player.getLocation(),
                args[0],
                getFloatArg(args, 2, 10.0F),
                getFloatArg(args, 3, 1.0F));
        return true;
    }

}
