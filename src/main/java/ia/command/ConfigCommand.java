package ia.command;

import dev.lone.itemsadder.Main;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

/**
 * Handles /iaconfig: reloads config.yml and the language file only, without restarting the
 * contents as /iareload does.
 */
public class ConfigCommand extends BaseCommand {

    public ConfigCommand() {
        Main.getPluginCommand("iaconfig").setExecutor(this);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!checkAccess(sender, command)) return true;
        Main.getInstance().loadConfigs();
        reply(sender, ChatColor.GREEN + "Reloaded config.yml and the language file.");
        return true;
    }
}
