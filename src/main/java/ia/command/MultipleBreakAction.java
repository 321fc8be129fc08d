package ia.command;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * Breaks a size x size area around the broken block, depth blocks deep into the direction the
 * player looks. The area lies across the view: flat when looking up or down (unless vertical is
 * set), upright otherwise. Ores can be kept, and all blocks can drop as themselves (optionally only
 * with silk touch).
 */
public class MultipleBreakAction extends ItemAction {
    public final int size;
    public final int depth;
    public final boolean vertical;
    public final boolean keepOres;
    public final boolean dropAllBlocks;
    public final boolean dropAllNeedSilkTouch;

    public MultipleBreakAction(int size, int depth, boolean vertical, boolean keepOres, boolean dropAllBlocks, boolean dropAllNeedSilkTouch) {
        this.size = size;
        this.depth = depth;
        this.vertical = vertical;
        this.keepOres = keepOres;
        this.dropAllBlocks = dropAllBlocks;
        this.dropAllNeedSilkTouch = dropAllNeedSilkTouch;
    }

    @Override
    public ActionOutcome execute(Event event, CustomItem h, ItemStack newItem, Player player) {
        return ActionOutcome.fail();
    }

    @Override
    public ActionOutcome onBlockBreak(BlockBreakEvent event, CustomItem h, ItemStack tool) {
        Player player = event.getPlayer();
        Block center = event.getBlock();
        float pitch = player.getLocation().getPitch();
        Vector dir;
        if (!vertical && Math.abs(pitch) > 45)
            dir = new Vector(0, pitch > 0 ? -1 : 1, 0);
        else {
            Vector look = player.getLocation().getDirection();
            dir = Math.abs(look.getX()) > Math.abs(look.getZ()) ? new Vector(Math.signum(look.getX()), 0, 0) : new Vector(0, 0, Math.signum(look.getZ()));
        }
        boolean dropSelf = dropAllBlocks && (!dropAllNeedSilkTouch || tool.containsEnchantment(Enchantment.SILK_TOUCH));
        int half = size / 2;
        boolean broken = false;
        for (int d = 0; d <= depth; d++)
            for (int a = -half; a <= half; a++)
                for (int b = -half; b <= half; b++) {
                    int x = dir.getBlockX() != 0 ? d * dir.getBlockX() : a;
                    int y = dir.getBlockY() != 0 ? d * dir.getBlockY() : (dir.getBlockX() != 0 ? a : b);
                    int z = dir.getBlockZ() != 0 ? d * dir.getBlockZ() : b;
                    Block block = center.getRelative(x, y, z);
                    if (block.equals(center) || block.getType().isAir() || block.getType().getHardness() < 0)
                        continue;
                    if (keepOres && block.getType().name().endsWith("_ORE"))
                        continue;
                    if (BlockPermissions.isDenied(player, block))
                        continue;
                    if (dropSelf) {
                        ItemDropper.drop(block.getLocation(), new ItemStack(block.getType()));
                        block.setType(Material.AIR);
                    } else
                        block.breakNaturally(tool);
                    broken = true;
                }
        return broken ? ActionOutcome.success() : ActionOutcome.fail();
    }
}
