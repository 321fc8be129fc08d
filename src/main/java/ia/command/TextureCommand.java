/*
 * Sends the server resource pack with /iatexture. With an argument, holders of the "all"
 * permission push the pack to every online player or to one named player. Without arguments a
 * player requests it for themself, subject to a configurable cooldown. Cooldown times live in the
 * static lastUsed map, which ReloadCommand and ZipCommand clear after rebuilding the pack and
 * onPlayerQuit trims.
 */
package ia.command;

import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.Permissions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.WeakHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.jetbrains.annotations.NotNull;

public class TextureCommand extends BaseCommand implements Listener
{
    /**
     * Maps a sender to the millisecond time of their last self-request; weak keys let an entry go
     * with its sender object.
     */
    public static WeakHashMap<CommandSender, Long> lastUsed = new WeakHashMap<>();
    private final long cooldownMillis;

    public TextureCommand()
    {
        // The config value is in seconds, so 30 becomes 30000 ms; the default of 0 turns the
        // cooldown off. It is read only here, at construction.
        cooldownMillis = Main.config.getIntOr("resource-pack.command.usage-cooldown-seconds", 0) * 1000L;
        Main.getPluginCommand("iatexture").setExecutor(this);
        EventBus.register(this, Main.getInstance());
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String s, @NotNull String[] args)
    {
        if (!checkAccess(sender, command))
            return true;

        // Any argument leads into this branch; without the permission the command returns with no
        // reply. Sends aimed at a target skip the cooldown and record no timestamp.
        if (args.length > 0)
        {
            if (Permissions.hasPermission(sender, "ia.user.iatexture.all"))
            {
                if (args[0].equals("all"))
                {
                    ConsoleLog.info(ChatColor.AQUA + "[Pack] Applying every player... ");
                    int count = Core.getInstance().packHost.host.sendPackToOnline();
                    ConsoleLog.info(ChatColor.GREEN + "[Pack] Applied to " + ChatColor.YELLOW + count + ChatColor.GREEN + " players");
                    return true;
                }
                else
                {
                    Player player = Bukkit.getPlayer(args[0]);
                    if (player == null)
                    {
                        ConsoleLog.send(sender, Main.language.translate("player-offline"));
                        return true;
                    }
                    applyPackTo(player);
                }
            }
            return true;
        }

        // Example: a 60000 ms cooldown and a last use 15000 ms ago; 15000 < 60000, so the
        // remaining 45000 ms is shown as 00:45.
        if (cooldownMillis > 0L &&
            lastUsed.containsKey(sender) &&
            System.currentTimeMillis() - lastUsed.get(sender) < cooldownMillis)
        {
            SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
            String timeLeft = sdf.format(new Date(this.cooldownMillis - (System.currentTimeMillis() - lastUsed.get(sender))));

            ConsoleLog.send(sender, Main.language.translate("please-wait-command-cooldown").replace("{interval}", timeLeft));
            return true;
        }

        if (sender instanceof Player)
        {
            applyPackTo(((Player) sender));
            // The timestamp is recorded only for a player's own request, after the pack is sent.
            lastUsed.put(sender, System.currentTimeMillis());
        }
        else
        {
            // A console sender with no arguments gets the usage line plus the in-game-only
            // warning.
            sender.sendMessage(Main.language.translate("wrong-command-usage") + ChatColor.YELLOW + " /iatexture [all|player]. Example: /iatexture all");
            ConsoleLog.warn(Main.language.translate("command-ingame-only"));
        }
        return true;
    }

    private void applyPackTo(Player player)
    {
        Core.getInstance().packHost.host.sendPackTo(player);
    }

    @EventHandler
    private void onPlayerQuit(@NotNull PlayerQuitEvent event)
    {
        // Drops the entry so a player who rejoins is not held to the old cooldown.
        lastUsed.remove(event.getPlayer());
    }
}
