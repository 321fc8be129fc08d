package ia.command;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

import java.util.List;

/**
 * Places a furniture on the block the player looks at, and can take one item from the used stack.
 */
public class PlaceFurnitureAction extends ItemAction {
    public final FurnitureEntity furniture;
    public final boolean decrementAmount;

    public PlaceFurnitureAction(FurnitureEntity furniture, boolean decrementAmount) {
        this.furniture = furniture;
        this.decrementAmount = decrementAmount;
    }

    @Override
    public ActionOutcome execute(Event event, CustomItem h, ItemStack newItem, Player player) {
        List<Block> blocks = player.getLastTwoTargetBlocks(null, 5);
        if (blocks.size() < 2 || blocks.get(1).getType().isAir())
            return ActionOutcome.fail();
        Block target = blocks.get(1);
        if (furniture.place(furniture.holder, target, null, player, null, target.getFace(blocks.get(0))) == null)
            return ActionOutcome.fail();
        if (decrementAmount)
            newItem.setAmount(newItem.getAmount() - 1);
        return ActionOutcome.success();
    }
}
