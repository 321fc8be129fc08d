package ia.command;

import dev.lone.itemsadder.Main;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.jetbrains.annotations.NotNull;

/**
 * Handles /iahelp: lists the plugin's commands with their descriptions from plugin.yml.
 */
public class HelpCommand extends BaseCommand {

    public HelpCommand() {
        Main.getPluginCommand("iahelp").setExecutor(this);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!checkAccess(sender, command)) return true;
        ConfigurationSection commands = Main.pluginYaml.getConfigurationSection("commands");
        for (String name : commands.getKeys(false)) {
            reply(sender, ChatColor.YELLOW + "/" + name + ChatColor.GRAY + " " + commands.getString(name + ".description", ""));
        }
        return true;
    }
}
