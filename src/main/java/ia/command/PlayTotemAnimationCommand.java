/*
 * Shows a custom totem animation to an online player, using a custom item as the totem. After
 * resolving the player and the item, it runs a block through SoundStopper with the vanilla totem
 * sound. That block sends the player the totem in the off hand, triggers the animation and then
 * resends the real hand contents. The optional third argument "silent" hides every reply,
 * including errors. The constructor also registers the command with EventBus.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class PlayTotemAnimationCommand extends BaseCommand implements Lifecycle {
    public PlayTotemAnimationCommand() {
        Main.getPluginCommand("iaplaytotemanimation").setExecutor(this);
        EventBus.register(this, Main.getInstance());
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!checkAccess(sender, command))
            return true;
        if (args.length < 2) {
            ConsoleLog.send(sender, Main.language.translate("wrong-command-usage") + ChatColor.YELLOW + " /iaplaytotemanimation <totem> <player> [silent]. Example: /iaplaytotemanimation totem ExamplePlayer");
            return true;
        }
        // Silent mode applies only when "silent" is exactly the third argument.
        boolean silentFail = args.length == 3 && args[2].equalsIgnoreCase("silent");
        Player player = Bukkit.getPlayer(args[1]);
        if (player == null) {
            if (!silentFail)
                ConsoleLog.sendTranslated(sender, "player-offline");
            return true;
        }
        // Both hands are captured before the runnable, and the restore step resends these
        // snapshots.
        ItemStack mainHand = player.getInventory().getItemInMainHand();
        ItemStack offHand = player.getInventory().getItemInOffHand();
        CustomItem totemItem = Core.getInstance().getItem(args[0]);
        if (totemItem == null) {
            if (!silentFail)
                ConsoleLog.send(sender, Main.language.translate("item-not-found").replace("{item}", args[0]));
            return true;
        }

        // Nothing in this block writes to the inventory; the hands are restored from the snapshots
        // taken above.
        SoundStopper.stopSoundWhile(Sound.ITEM_TOTEM_USE, player, SoundCategory.PLAYERS, 20, () -> {
            // Send an empty main hand if the player is holding a real totem
            if (mainHand.getType() == Material.TOTEM_OF_UNDYING) {
                InteractionHelper.sendHeldItem(player, EmptySlots.EMPTY);
            }
            InteractionHelper.sendOffhandItem(player, totemItem);
            InteractionHelper.sendTotemAnimation(player);

            // Restore main and off hand
            InteractionHelper.sendOffhandItem(player, offHand);
            // This check mirrors the earlier one, so the main hand is resent only when it was
            // replaced with an empty slot.
            if (mainHand.getType() == Material.TOTEM_OF_UNDYING) {
                InteractionHelper.sendHeldItem(player, mainHand);
            }
        });

        // The confirmation names the totem by its namespaced ID rather than by the argument as
        // typed.
        if (!silentFail)
            ConsoleLog.send(sender, Main.language.translate("played-totem-animation")
                    .replace("{totem}", totemItem.getNamespacedID())
                    .replace("{player}", player.getName()));

        return true;
    }
}
