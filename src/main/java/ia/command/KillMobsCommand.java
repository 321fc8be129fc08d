/*
 * Removes disguised custom mobs from all loaded worlds. The argument "all" removes every entity
 * that is both disguised and recorded in MobDisguiseStorage. Any other argument must be a known
 * mob ID, and it removes the entities tagged with that ID. Each removal is followed by
 * resetPluginTimer and removeDisguises. The "all" branch works inline and reports at once, while
 * the single-mob branch scans in one asynchronous task and passes its removed list to a second
 * asynchronous task, which clears the disguises and sends the report.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import java.util.ArrayList;
import java.util.List;

import me.libraryaddict.disguise.DisguiseAPI;
import me.libraryaddict.disguise.utilities.DisguiseUtilities;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.jetbrains.annotations.NotNull;

public class KillMobsCommand extends BaseCommand {

    public KillMobsCommand() {
        Main.getPluginCommand("iakill").setExecutor(this);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (checkAccess(sender, command)) {
            // A null listener means the mob feature is off, so nothing below runs and the command
            // still returns true.
            if (Core.getInstance().libsDisguisesListener == null) {
                sender.sendMessage(ChatColor.YELLOW + "Command disabled. (config option: 'mobs.enabled'). Also check if you have installed LibsDisguises.");
                return true;
            }
            if (args.length == 0) {
                ConsoleLog.send(sender, Main.language.translate("wrong-command-usage") + ChatColor.YELLOW + " /iakill <mob|all>. Example: /iakill glow_squid");
                return true;
            }
            // This counter is used only by the "all" branch; the single-mob branch reports the
            // size of its own list instead.
            int cpt = 0;
            // The match is case-sensitive, so "ALL" falls through to the mob ID lookup.
            if (args[0].equals("all")) {
                for (World world : Bukkit.getWorlds()) {
                    for (Entity entity : world.getEntities()) {
                        if (DisguiseAPI.isDisguised(entity)) {
                            // Both checks must pass, because a disguise alone does not mark an
                            // entity as one of these mobs.
                            if (MobDisguiseStorage.disguisedMobs.containsKey(entity.getUniqueId())) {
                                entity.remove();
                                DisguiseUtilities.resetPluginTimer();
                                MobDisguiseStorage.getInstance().removeDisguises(entity);
                                cpt++;
                            }
                        }
                    }
                }
                ConsoleLog.send(sender, Main.language.translate("mob-kill-all").replace("{amount}", cpt + ""));
            } else {
                if (!Core.getInstance().isMobId(args[0])) {
                    ConsoleLog.send(sender, Main.language.translate("mob-not-found").replace("{mob}", args[0]));
                    return true;
                }

                // The mob is resolved before scheduling, so the task compares every tag against
                // one fixed namespaced ID.
                final CustomItem mob = Core.getInstance().getItem(args[0]);
                Bukkit.getScheduler().runTaskAsynchronously(Main.getInstance(), () -> {
                    List<Entity> toClear = new ArrayList<>();
                    for (World world : Bukkit.getWorlds()) {
                        for (Entity entity : world.getEntities()) {
                            if (DisguisedMob.isTagged(entity)) {
                                String tag = DisguisedMob.getTag(entity);
                                if (tag.equals(mob.getNamespacedID())) {
                                    entity.remove();
                                    toClear.add(entity);
                                }
                            }
                        }
                    }
                    // This task is scheduled only after the scan has filled toClear, so the
                    // reported amount equals the number removed; for example, three tagged squids
                    // give {amount} 3.
                    Bukkit.getScheduler().runTaskAsynchronously(Main.getInstance(), () -> {
                        for (Entity entity : toClear) {
                            DisguiseUtilities.resetPluginTimer();
                            MobDisguiseStorage.getInstance().removeDisguises(entity);
                        }
                        ConsoleLog.send(sender, Main.language.translate("mob-kill").replace("{mob}", mob.getNamespacedID()).replace("{amount}", toClear.size() + ""));
                    });
                });
            }
        }
        return true;
    }
}
