package ia.command;

import dev.lone.itemsadder.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

/**
 * Handles /iaresource: prints the resource pack's path, download link and size.
 */
public class ResourceCommand extends BaseCommand {

    public ResourceCommand() {
        Main.getPluginCommand("iaresource").setExecutor(this);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!checkAccess(sender, command)) return true;
        PackUploadNotice.printResourcePack(sender);
        return true;
    }
}
