/*
 * Implements /iahud, which flips the visibility of a player's HUD element named by its namespaced
 * id, as in /iahud magiccraft:mana_bar.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class HudCommand extends BaseCommand {



    public HudCommand() {
        Main.getPluginCommand("iahud").setExecutor(this);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!checkAccess(sender, command)) return true;
        Player player;
        if (!(sender instanceof Player))  {
            ConsoleLog.log(Main.language.getString("command-ingame-only"));
            return true;
        }
        player = (Player)sender;

        if (args.length == 0) {
            ConsoleLog.send(sender, Main.language.getString("wrong-command-usage") + ChatColor.YELLOW + " /iahud <hud>. Example: /iahud magiccraft:mana_bar");
            return true;
        }

        // Walks the player's HUD elements from the trigger manager and toggles each one whose id
        // matches exactly. An id that matches nothing changes nothing and sends no message, and
        // running the same command twice restores the original state.
        for (HudElement elem : Core.getInstance().triggerManager.playerTriggers.get(player).elements) {
            if (elem.getNamespacedID().equals(args[0]))
                elem.setVisible(!elem.isVisible());
        }

        return true;
    }
}
