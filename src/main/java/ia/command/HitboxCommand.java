/*
 * Toggles a per-player furniture hitbox display flag for /iahitbox, stored as player metadata
 * owned by this plugin.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;
import org.jetbrains.annotations.NotNull;

public class HitboxCommand extends BaseCommand {



    public HitboxCommand() {
        Main.getPluginCommand("iahitbox").setExecutor(this);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!checkAccess(sender, command)) return true;
        Player player = (Player)sender;
        // Toggles drawing of furniture hitboxes for this player
        if (player.hasMetadata("DrawFurnitureHitbox")) {
            // The presence of the key is the on state; the stored true value is never read here.
            // Removal uses the same plugin instance that set the value.
            player.removeMetadata("DrawFurnitureHitbox", Main.getInstance());
            ConsoleLog.send(player, ChatColor.GRAY + "Disabled furniture hitboxes");
        } else {
            player.setMetadata("DrawFurnitureHitbox", new FixedMetadataValue(Main.getInstance(), true));
            ConsoleLog.send(player, ChatColor.GREEN + "Enabled furniture hitboxes");
        }
        return true;
    }
}
