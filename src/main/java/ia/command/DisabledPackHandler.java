/*
 * Host used when no hosting is configured. It reports no pack URL and has nothing to prepare. On a
 * send it only warns the player that the pack is not hosted anywhere. Validation succeeds at once
 * by running the callback, so a caller waiting on validation carries on.
 */
package ia.command;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

public class DisabledPackHandler extends ResourcePackHost {
    public DisabledPackHandler(Plugin plugin, ResourcePackManager context) {
        super(plugin, context);
    }

    @Override
    public String getName() {
        return "no-host";
    }

    @Override
    @Nullable
    public String getPackUrl() {
        // no url
        return null;
    }

    @Override
    public void sendPackTo(Player player) {
        // Only players for which canSendPack returns true get the warning.
        if (!canSendPack(player)) {
            return;
        }
        ConsoleLog.send(player, ChatColor.RED + "Warning: you selected " + ChatColor.YELLOW + "no-host " + ChatColor.RED + "in config.yml. The resourcepack is not hosted anywhere.\n" +
                "Please enable one of the different options in config.yml.");
    }

    @Override
    public void prepare() {

    }

    @Override
    public void validateUrl(@Nullable Runnable onFinish, CommandSender sender) {
        if (onFinish != null) {
            onFinish.run();
        }
    }
}
