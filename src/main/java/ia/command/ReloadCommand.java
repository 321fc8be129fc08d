/*
 * Handles /iareload. After the access, busy, permission and region-saving checks it sets the
 * shared reloading flag, reloads configs and core state, and clears the flag in the completion
 * callback once loading ends. ZipCommand reuses the static reload method and checks the same flag
 * before it starts its own run.
 */
package ia.command;

import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.Permissions;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ReloadCommand extends BaseCommand
{
    /**
     * Shared with ZipCommand.startZip and read across threads. It stays true from the start of a
     * reload until the onFinish callback or the catch block resets it.
     */
    public static volatile boolean reloading = false;

    public ReloadCommand()
    {
        Main.getPluginCommand("iareload").setExecutor(this);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String s, @NotNull String[] args)
    {
        if (!checkAccess(sender, command))
            return true;

        if (reloading)
        {
            reply(sender, ChatColor.YELLOW + "Already reloading... Please wait before using " + ChatColor.AQUA + "/" + command.getName());
            return true;
        }

        if (!Permissions.hasPermission(sender, "ia.admin.iareload"))
            return true;

        if (Core.getInstance().getRegionManager().isSaving() || Core.getInstance().getRegionManager() != null && Core.getInstance().getRegionManager().isSaving())
        {
            reply(sender, ChatColor.YELLOW + "Saving regions data... Please wait before using " + ChatColor.AQUA + "/" + command.getName());
            return true;
        }

        if (Core.getInstance().packHost.pack.compressing)
        {
            reply(sender, ChatColor.YELLOW + "Compressing resourcepack.. Please wait before using " + ChatColor.AQUA + "/" + command.getName());
            return true;
        }

        // Set before reload starts so that a second /iareload during the reload is turned away by
        // the check above.
        reloading = true;
        try
        {
            ConsoleLog.info(ChatColor.YELLOW + "Reloading...");
            reload(() ->
            {
                // Runs when core.load completes. Besides clearing the flag, it revalidates the
                // pack URL for the sender and empties the TextureCommand cooldowns, so players can
                // ask for the pack again at once.
                reloading = false;
                Core.getInstance().packHost.host.validateUrl(null, sender);
                TextureCommand.lastUsed.clear();
            });
        }
        catch (Exception e)
        {
            // Only exceptions thrown synchronously from reload reach here. Without this reset,
            // every later /iareload would be refused as already reloading.
            reloading = false;
            e.printStackTrace();
            ConsoleLog.error("Failed to reload the plugin. Please check before this message for more information.");
        }

        return true;
    }

    /**
     * The order matters: configs load first, then core state is reloaded, then core.load runs and
     * is handed onFinish, which may be null.
     */
    public static void reload(@Nullable Runnable onFinish)
    {
        Core core = Core.getInstance();
        Main.getInstance().loadConfigs();
        core.reloadAll();
        core.load(onFinish, true);
    }
}
