/*
 * Lets a player place a custom tree with /iaspawntree <namespace>. The command stores the chosen
 * tree id for that player, and their next right-click on a block grows the tree one block above
 * it. A WeakHashMap holds the pending ids, so an entry does not keep a Player object alive. After
 * each grow attempt, whether it succeeds or fails, the entry is removed.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import java.util.WeakHashMap;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.jetbrains.annotations.NotNull;

public class SpawnTreeCommand extends BaseCommand implements Lifecycle
{

    /**
     * Holds one pending tree id per player; running the command again before clicking replaces the
     * earlier id.
     */
    WeakHashMap<Player, String> pendingTrees = new WeakHashMap<>();

    public SpawnTreeCommand()
    {
        Main.getPluginCommand("iaspawntree").setExecutor(this);
        EventBus.register(this, Main.getInstance());
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String s, @NotNull String[] args)
    {
        if (!checkAccess(sender, command))
            return true;
        if (!(sender instanceof Player))
        {
            ConsoleLog.warn(Main.language.translate("command-ingame-only"));
            return true;
        }
        if (args.length == 0)
        {
            ConsoleLog.send(sender, Main.language.translate("wrong-command-usage") + ChatColor.YELLOW + " /iaspawntree <namespace>. Example: /iaspawntree example");
            return true;
        }
        // Only ids that are keys of TreeType2.treePopulators are stored, so the lookup in
        // onPlayerInteract sees known names.
        if (TreeType2.treePopulators.containsKey(args[0]))
        {
            pendingTrees.put((Player) sender, args[0]);
            ConsoleLog.sendTranslated((Player) sender, "rightclick-a-block");
        }
        else
        {
            ConsoleLog.send((Player) sender, Main.language.translate("tree-not-found").replace("{item}", args[0]));
        }
        return true;
    }

    /**
     * MONITOR priority with ignoreCancelled means this runs after other listeners and is skipped
     * when one of them cancelled the click.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    void onPlayerInteract(PlayerInteractEvent event)
    {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK)
            return;

        TreeType2 model = TreeType2.treePopulators.get(pendingTrees.get(event.getPlayer()));
        // A null model means no tree is pending for this player, so the click is left alone.
        if (model == null)
            return;

        // The tree starts on the block above the clicked one, and build permission is checked on
        // that block.
        Block block = event.getClickedBlock().getRelative(BlockFace.UP);
        if (!BlockPermissions.canBuild(block, event.getPlayer()))
            return;

        // A non-occluding block in that spot, such as grass or a flower, is cleared without
        // physics to make room. Solid blocks are left for tryGrowTree to handle.
        if (!block.getType().isOccluding())
        {
            block.setType(Material.AIR, false);
        }
        if (model.tryGrowTree(block, false))
        {
            ConsoleLog.sendTranslated(event.getPlayer(), "spawned-tree");
        }
        else
        {
            ConsoleLog.sendTranslated(event.getPlayer(), "spawned-tree-error");
        }
        // Cleared after either outcome, so each command gives one attempt. A denied build
        // permission returns early and keeps the entry for another click.
        pendingTrees.remove(event.getPlayer());
    }
}
