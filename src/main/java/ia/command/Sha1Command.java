/*
 * Prints the resource pack's SHA-1 with /iasha1. The argument "online" downloads the pack from the
 * host URL and hashes the stream; any other argument uses the hash the pack already holds. The
 * work runs asynchronously, and the hashing field blocks a second run until the first one succeeds
 * or fails.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import java.net.URL;

import org.apache.commons.codec.digest.DigestUtils;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class Sha1Command extends BaseCommand
{
    public Sha1Command()
    {
        Main.getPluginCommand("iasha1").setExecutor(this);
    }

    /**
     * Set before the async task starts and cleared on both the success path and the exception
     * path.
     */
    private boolean hashing;

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String s, @NotNull String[] args)
    {
        if (!checkAccess(sender, command))
            return true;

        if (args.length == 0)
        {
            ConsoleLog.send(sender, Main.language.translate("wrong-command-usage"));
            return true;
        }

        if (hashing)
        {
            ConsoleLog.send(sender, "Please wait the previous execution to complete.");
            return true;
        }

        ConsoleLog.send(sender, "Loading SHA1, it may take some time if the file is big...");
        hashing = true;

        Scheduler.runAsync(() ->
        {
            try
            {
                String hash;
                // Only the exact lowercase "online" triggers the download; "/iasha1 local" uses
                // getPackHash.
                if (args[0].equals("online"))
                    hash = FileIdentifier.toHex(DigestUtils.sha1(new URL(Core.getInstance().packHost.host.getPackUrl()).openStream()));
                else
                    hash = Core.getInstance().packHost.pack.getPackHash();


                // Player senders get the hash in chat, and it is always logged to the console as
                // well, so console senders see it once.
                if (sender instanceof Player)
                    ConsoleLog.send(sender, "SHA1: " + hash);
                ConsoleLog.info("SHA1: " + hash);
                hashing = false;
            }
            catch (Exception e)
            {
                hashing = false;
                e.printStackTrace();
            }
        });

        return true;
    }
}
