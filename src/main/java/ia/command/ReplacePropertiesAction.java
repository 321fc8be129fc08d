package ia.command;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Gives the used item the custom model data of another item, so it takes that item's look.
 */
public class ReplacePropertiesAction extends ItemAction {
    public final CustomItem oldItem;
    public final boolean restorable;

    public ReplacePropertiesAction(CustomItem oldItem, boolean restorable) {
        this.oldItem = oldItem;
        this.restorable = restorable;
    }

    @Override
    public ActionOutcome execute(Event event, CustomItem h, ItemStack newItem, Player player) {
        if (newItem == null || !oldItem.hasCustomModelData())
            return ActionOutcome.fail();
        ItemMeta meta = newItem.getItemMeta();
        meta.setCustomModelData(oldItem.getCustomModelData());
        newItem.setItemMeta(meta);
        return ActionOutcome.success();
    }
}
