/*
 * Immutable pair of an ActionResult and its accompanying ItemStack, returned by
 * PlayerInteractHandler.interact.
 */
package ia.command;

import org.bukkit.inventory.ItemStack;

public class InteractionResult {

    public final ActionResult result;

    public final ItemStack item;

    public InteractionResult(ActionResult result, ItemStack item) {
        this.result = result;
        this.item = item;
    }
}
