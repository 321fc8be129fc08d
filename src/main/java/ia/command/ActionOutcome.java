package ia.command;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

/**
 * What an item action returned: its result, which ItemActions reads for the flow conditions, and
 * the item it left behind, if any.
 */
public class ActionOutcome {
    public final ActionResult result;
    @Nullable
    public final ItemStack item;

    ActionOutcome(ActionResult result, @Nullable ItemStack item) {
        this.result = result;
        this.item = item;
    }

    public static ActionOutcome success() {
        return new ActionOutcome(ActionResult.SUCCESS, null);
    }

    public static ActionOutcome fail() {
        return new ActionOutcome(ActionResult.FAIL, null);
    }

    public static ActionOutcome successWith(ItemStack item) {
        return new ActionOutcome(ActionResult.SUCCESS, item);
    }

    public static ActionOutcome failWith(ItemStack item) {
        return new ActionOutcome(ActionResult.FAIL, item);
    }
}
