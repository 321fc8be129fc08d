/*
 * Spawns custom mobs in front of the player with /iasummon <mob> [amount]. It requires the
 * disguise listener to exist, an in-game sender and a known mob id. It then spawns the mob's "mob"
 * behaviour the requested number of times at a point two blocks ahead along the view direction and
 * two blocks up.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.NotNull;

public class SummonCommand extends BaseCommand
{
    public SummonCommand()
    {
        Main.getPluginCommand("iasummon").setExecutor(this);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String s, @NotNull String[] args)
    {
        if (!checkAccess(sender, command))
            return true;

        // A null listener means mobs are unavailable, so this check comes before every other one.
        if (Core.getInstance().libsDisguisesListener == null)
        {
            sender.sendMessage(ChatColor.YELLOW + "Command disabled. (config option: 'mobs.enabled'). Also check if you have installed LibsDisguises.");
            return true;
        }
        if (!(sender instanceof Player))
        {
            ConsoleLog.warn(Main.language.translate("command-ingame-only"));
            return true;
        }
        if (args.length == 0)
        {
            sender.sendMessage(Main.language.translate("wrong-command-usage") + ChatColor.YELLOW + " /iasummon <mob> Example: /iasummon glow_squid 3");
            return true;
        }
        if (!Core.getInstance().isMobId(args[0]))
        {
            ConsoleLog.send(sender, Main.language.translate("mob-not-found").replace("{mob}", args[0]));
            return true;
        }
        CustomItem namedMob = Core.getInstance().getItem(args[0]);
        Player p = (Player) sender;
        // The offset is direction times 2 plus (0,2,0). A player at (0,64,0) looking level along
        // +X gets (2,66,0).
        Location location = p.getLocation().clone()
                             .add(p.getLocation().clone().getDirection().multiply(2).add(new Vector(0, 2, 0)));
        int amount = 1;
        // The amount is read only when exactly two arguments are given and the second one is an
        // integer; otherwise one mob spawns. Zero or a negative amount spawns nothing but still
        // sends the summon message.
        if (args.length == 2 && ArgUtils.isInteger(args[1]))
            amount = Integer.parseInt(args[1]);

        for (int i = 0; i < amount; i++)
        {
            // Every mob spawns at the same location.
            DisguisedMob.spawnMob((MobType) namedMob.behaviours.getBehaviour("mob"), location);
        }
        ConsoleLog.send(sender, Main.language.translate("mob-summon").replace("{mob}", namedMob.getNamespacedID())
                                             .replace("{coords}", ItemDropper.formatLocation(location))
        );
        return true;
    }
}
