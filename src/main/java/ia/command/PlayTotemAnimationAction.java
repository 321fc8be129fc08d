package ia.command;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Plays the totem animation of a custom totem to the player, as /iaplaytotemanimation does.
 */
public class PlayTotemAnimationAction extends ItemAction {
    public final CustomItem totem;

    public PlayTotemAnimationAction(CustomItem totem) {
        this.totem = totem;
    }

    @Override
    public ActionOutcome execute(Event event, CustomItem h, ItemStack newItem, Player player) {
        ItemStack mainHand = player.getInventory().getItemInMainHand();
        ItemStack offHand = player.getInventory().getItemInOffHand();
        SoundStopper.stopSoundWhile(Sound.ITEM_TOTEM_USE, player, SoundCategory.PLAYERS, 20, () -> {
            if (mainHand.getType() == Material.TOTEM_OF_UNDYING)
                InteractionHelper.sendHeldItem(player, EmptySlots.EMPTY);
            InteractionHelper.sendOffhandItem(player, totem);
            InteractionHelper.sendTotemAnimation(player);
            InteractionHelper.sendOffhandItem(player, offHand);
            if (mainHand.getType() == Material.TOTEM_OF_UNDYING)
                InteractionHelper.sendHeldItem(player, mainHand);
        });
        return ActionOutcome.success();
    }
}
