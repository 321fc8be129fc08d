package ia.command;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * Sets a vanilla or custom block at the target next to the block the player looks at, and can take
 * one item from the used stack.
 */
public class SetBlockAction extends ItemAction {
    @Nullable
    public final Material material;
    @Nullable
    public final PlaceableBlock customBlock;
    public final BlockTarget target;
    public final boolean decrementAmount;

    public SetBlockAction(Material material, BlockTarget target, boolean decrementAmount) {
        this.material = material;
        this.customBlock = null;
        this.target = target;
        this.decrementAmount = decrementAmount;
    }

    public SetBlockAction(PlaceableBlock customBlock, BlockTarget target, boolean decrementAmount) {
        this.material = null;
        this.customBlock = customBlock;
        this.target = target;
        this.decrementAmount = decrementAmount;
    }

    @Override
    public ActionOutcome execute(Event event, CustomItem h, ItemStack newItem, Player player) {
        List<Block> blocks = player.getLastTwoTargetBlocks(null, 5);
        if (blocks.size() < 2 || blocks.get(1).getType().isAir())
            return ActionOutcome.fail();
        Block block = blocks.get(0);
        if (!InstrumentMapper.isReplaceable(block) || !BlockPermissions.canBuild(block, player))
            return ActionOutcome.fail();
        if (material != null)
            block.setType(material);
        else if (!customBlock.placeByPlayer(player, block.getLocation()))
            return ActionOutcome.fail();
        if (decrementAmount)
            newItem.setAmount(newItem.getAmount() - 1);
        return ActionOutcome.success();
    }
}
