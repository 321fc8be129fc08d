package ia.command;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

/**
 * Replaces the block the trigger is about when it is the "from" block. "from" and "to" are a
 * vanilla material or a custom block id. Each replacement can spend durability and amount of the
 * used item.
 */
public class ReplaceBlockAction extends ItemAction {
    public final String from;
    public final String to;
    public final int decrementDurability;
    public final int decrementAmount;
    public final boolean noPhysics;

    public ReplaceBlockAction(String from, String to, int decrementDurability, int decrementAmount, boolean noPhysics) {
        this.from = from;
        this.to = to;
        this.decrementDurability = decrementDurability;
        this.decrementAmount = decrementAmount;
        this.noPhysics = noPhysics;
    }

    @Override
    public ActionOutcome execute(Event event, CustomItem h, ItemStack newItem, Player player) {
        return ActionOutcome.fail();
    }

    @Override
    public ActionOutcome executeOnBlock(Event event, @Nullable Block block, CustomItem h, ItemStack newItem, Player player) {
        if (block == null || !replace(block, player))
            return ActionOutcome.fail();
        spend(newItem, player);
        return ActionOutcome.success();
    }

    boolean replace(Block block, Player player) {
        if (!matches(block) || !BlockPermissions.canBuild(block, player))
            return false;
        Material material = EnumParser.parseMaterial(to);
        if (material != null) {
            block.setType(material, !noPhysics);
            return true;
        }
        PlaceableBlock customBlock = Core.getInstance().getCustomBlock(to);
        return customBlock != null && customBlock.placeAt(block, !noPhysics);
    }

    boolean matches(Block block) {
        if (from == null)
            return false;
        PlaceableBlock placed = PlaceableBlock.getPlaceableAt(block);
        if (placed != null)
            return placed.getNamespacedID().equals(from);
        return block.getType() == EnumParser.parseMaterial(from);
    }

    void spend(ItemStack newItem, Player player) {
        if (decrementDurability > 0)
            CustomItem.damageItem(newItem, decrementDurability, player, false, true);
        if (decrementAmount > 0)
            newItem.setAmount(newItem.getAmount() - decrementAmount);
    }
}
