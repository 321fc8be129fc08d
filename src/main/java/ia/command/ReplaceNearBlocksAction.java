package ia.command;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

/**
 * Replaces every "from" block within the radius around the block the trigger is about, or around
 * the player when there is none. The item is spent once if anything was replaced.
 */
public class ReplaceNearBlocksAction extends ReplaceBlockAction {
    public final int radiusX;
    public final int radiusY;
    public final int radiusZ;

    public ReplaceNearBlocksAction(String from, String to, int radiusX, int radiusY, int radiusZ, int decrementDurability, int decrementAmount, boolean noPhysics) {
        super(from, to, decrementDurability, decrementAmount, noPhysics);
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.radiusZ = radiusZ;
    }

    @Override
    public ActionOutcome execute(Event event, CustomItem h, ItemStack newItem, Player player) {
        return executeOnBlock(event, player.getLocation().getBlock(), h, newItem, player);
    }

    @Override
    public ActionOutcome executeOnBlock(Event event, @Nullable Block block, CustomItem h, ItemStack newItem, Player player) {
        if (block == null)
            return execute(event, h, newItem, player);
        boolean replaced = false;
        for (int x = -radiusX; x <= radiusX; x++)
            for (int y = -radiusY; y <= radiusY; y++)
                for (int z = -radiusZ; z <= radiusZ; z++)
                    replaced |= replace(block.getRelative(x, y, z), player);
        if (!replaced)
            return ActionOutcome.fail();
        spend(newItem, player);
        return ActionOutcome.success();
    }
}
