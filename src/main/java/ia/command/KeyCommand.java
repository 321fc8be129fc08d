package ia.command;

import dev.lone.itemsadder.Main;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

/**
 * Handles /iakey: reads the pack upload API key from secret.yml again.
 */
public class KeyCommand extends BaseCommand {

    public KeyCommand() {
        Main.getPluginCommand("iakey").setExecutor(this);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!checkAccess(sender, command)) return true;
        ApiKeyHolder.loadApiKey();
        reply(sender, ChatColor.GREEN + "Reloaded lobfile.api_key from secret.yml.");
        return true;
    }
}
