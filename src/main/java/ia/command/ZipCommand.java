/*
 * Rebuilds and compresses the resource pack with /iazip, then sends it to everyone, the sender or
 * no one when the host serves the pack itself. startZip chains three stages: ReloadCommand.reload,
 * then core.generatePack, whose start, finish and progress callbacks drive a shared boss bar for
 * player senders, then host URL validation, whose callback runs finishZip and clears the flag.
 * This static reloading flag, together with ReloadCommand.reloading, keeps a zip and a reload from
 * overlapping.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class ZipCommand extends BaseCommand
{
    /**
     * Separate from ReloadCommand.reloading, though startZip refuses when either one is set. It is
     * cleared only in the validation callback or in the catch block.
     */
    public static volatile boolean reloading = false;
    /**
     * A single boss bar shared by every run. Players are added when compression starts and removed
     * 20 ticks after it finishes.
     */
    final static BossBar bossBar = Bukkit.createBossBar(" ", BarColor.WHITE, BarStyle.SEGMENTED_20);

    public ZipCommand()
    {
        Main.getPluginCommand("iazip").setExecutor(this);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String s, @NotNull String[] args)
    {
        if (!checkAccess(sender, command))
            return true;

        // ALL is the default. It applies with no argument, with more than one argument, or with
        // any word other than "none" or "self", such as "/iazip everyone".
        ZipTarget target = ZipTarget.ALL;
        if (args.length == 1)
        {
            switch (args[0])
            {
                case "none":
                    target = ZipTarget.NONE;
                    break;
                case "self":
                    target = ZipTarget.SELF;
                    break;
                default:
                    break;
            }
        }

        startZip(sender, target);

        return true;
    }

    public static void startZip(CommandSender sender, ZipTarget target)
    {
        if (reloading || ReloadCommand.reloading)
        {
            ConsoleLog.send(sender, ChatColor.YELLOW + "Already reloading... Please wait before using " + ChatColor.AQUA + "/iazip");
            return;
        }

        Core core = Core.getInstance();

        reloading = true;
        // If compression is already running, this call goes no further.
        if (core.packHost.pack.compressing)
        {
            ConsoleLog.info(ChatColor.AQUA + "Resourcepack already is compressing... ");
            return;
        }
        try
        {
            // Reload first, then compress the pack showing the progress on a boss bar
            ReloadCommand.reload(() -> core.generatePack(() ->
                    {
                        // First callback, at the start of compression: it resets the bar to 0 and
                        // shows it to a player sender.
                        if (sender instanceof Player)
                        {
                            bossBar.setTitle("Compressing...");
                            bossBar.setProgress(0);
                            bossBar.addPlayer(((Player) sender));
                        }
                    },
                    () ->
                    {
                        // Second callback, when compression is done. finishZip and the flag reset
                        // wait for URL validation, while the cooldown clear and the "Finished" bar
                        // state happen at once.
                        core.packHost.host.validateUrl(() -> {
                            finishZip(sender, target);
                            reloading = false;
                        }, sender);
                        // Clearing the cooldowns lets players fetch the new pack right away with
                        // /iatexture.
                        TextureCommand.lastUsed.clear();
                        if (sender instanceof Player)
                        {
                            bossBar.setTitle("Finished");
                            bossBar.setProgress(1);
                            // 20 ticks keep the finished bar visible for one second at the normal
                            // tick rate.
                            Scheduler.runLater(() -> bossBar.removePlayer(((Player) sender)), 20L);
                        }
                    },

                    progress ->
                    {
                        if (sender instanceof Player)
                        {
                            // progress is a fraction from 0 to 1, as setProgress requires. For
                            // example, 0.375 gives the title "Compressing 37%" because the int
                            // cast truncates.
                            bossBar.setProgress(progress);
                            bossBar.setTitle("Compressing " + ((int) (progress * 100d)) + "%");
                        }
                    },
                    sender instanceof Player ?
                            ((Player) sender) :
                            null
            ));
        }
        catch (Throwable e)
        {
            // Only errors thrown while starting the chain land here; resetting the flag lets later
            // calls proceed.
            reloading = false;
            ConsoleLog.error("Failed to zip resourcepack, uncaught error. Something is probably misconfigured.", e);
            if (sender instanceof Player)
                bossBar.removePlayer(((Player) sender));
        }
    }

    /**
     * Runs after URL validation. It marks compression as finished, then decides from the host type
     * whether the pack can be sent.
     */
    private static void finishZip(CommandSender sender, @NotNull ZipTarget target)
    {
        Core core = Core.getInstance();

        core.packHost.pack.compressionFinished = true;
        core.packHost.pack.compressing = false;

        // A host without a URL gets only the welcome message, and nothing is sent to players.
        if (core.packHost.host.isNoUrlHost())
        {
            ResourcePackHost.sendWelcome(sender);
            return;
        }

        // A failed upload ends here with no further message.
        if (core.packHost.host instanceof PrivacyPolicyHost && ((PrivacyPolicyHost) core.packHost.host).uploadFailed)
        {
            return;
        }

        // Hosts other than SelfPackHost and PrivacyPolicyHost get manual instructions instead of a
        // send, and the target is ignored for them.
        if (!(core.packHost.host instanceof SelfPackHost) && !(core.packHost.host instanceof PrivacyPolicyHost))
        {
            if (core.packHost.host instanceof DropboxPackHost)
            {
                PackUploadNotice.printResourcePack(sender);
                String msg = ArgUtils.colorize(
                        "&cREAD HERE: \n" +
                        "&61. &eupload the &bgenerated.zip &efile on DropBox!\n" +
                        "&62. &echange the &burl &ein &bconfig.yml (if needed)\n" +
                        "&63. &eexecute the &b/iareload &ecommand (to refresh the plugin)\n" +
                        "&64. &eexecute &b/iatexture all &e(to refresh the pack to every player)"
                );
                ConsoleLog.sendRaw(sender, msg);
                // Other online operators get the same instructions; the sender is skipped because
                // they already received them.
                for (Player player : Bukkit.getOnlinePlayers())
                {
                    if (player.isOp() && player != sender)
                        player.sendMessage(msg);
                }
            }
            else if (core.packHost.host instanceof DisabledPackHandler)
            {
                String msg = ArgUtils.colorize(
                        "&cREAD HERE: \n" +
                        "You selected &6no-host &cso you will have to handle the pack upload and apply manually.\n" +
                        "Probably you will use another plugin to apply the pack."
                );
                ConsoleLog.sendRaw(sender, msg);
                PackUploadNotice.printResourcePack(sender);
                for (Player player : Bukkit.getOnlinePlayers())
                {
                    if (player.isOp() && player != sender)
                    {
                        player.sendMessage(msg);
                        PackUploadNotice.printResourcePack(player);
                    }
                }
            }
            return;
        }

        // Only SelfPackHost and PrivacyPolicyHost reach this switch. NONE has no case, so the pack
        // is compressed but not sent.
        switch (target)
        {
            case ALL:
                ConsoleLog.sendRaw(sender, ChatColor.AQUA + "[Pack] Applying to every player... ");
                int count = core.packHost.host.sendPackToOnline();
                ConsoleLog.sendRaw(sender, ChatColor.GREEN + "[Pack] Applied to " + ChatColor.YELLOW + count + ChatColor.GREEN + " players");
                break;
            case SELF:
                // With SELF from the console, nothing is sent.
                if (sender instanceof Player)
                {
                    ConsoleLog.sendRaw(sender, ChatColor.AQUA + "[Pack] Applying to " + sender.getName() + " ...");
                    core.packHost.host.sendPackTo(((Player) sender));
                    ConsoleLog.sendRaw(sender, ChatColor.GREEN + "[Pack] Applied to " + ChatColor.YELLOW + sender.getName());
                }
                break;
        }
    }
}
