package ia.command;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

/**
 * Plays a sound, vanilla or from the resource pack, at the player's position.
 */
public class PlaySoundAction extends ItemAction {
    public final String name;
    public final float volume;
    public final float pitch;
    @Nullable
    public final String category;

    public PlaySoundAction(String name, float volume, float pitch, @Nullable String category) {
        this.name = name;
        this.volume = volume;
        this.pitch = pitch;
        this.category = category;
    }

    @Override
    public ActionOutcome execute(Event event, CustomItem h, ItemStack newItem, Player player) {
        if (name == null)
            return ActionOutcome.fail();
        player.getWorld().playSound(player.getLocation(), name, EnumParser.getSoundCategory(category), volume, pitch);
        return ActionOutcome.success();
    }
}
