/*
 * Performs a player's item use on a block through a lazily created PlayerInteractHandler, then
 * plays the matching sounds and syncs the held item. It also holds small utilities that send
 * ProtocolLib or wrapped packets to players: arm swings, single slot and hotbar contents, block
 * break stages, entity status and equipment. useItemOnBlock is the main path. It picks the exact
 * hit location, hands the interaction to the handler, writes back or decrements the item on a
 * CONSUME result, and plays a place sound when the original item is a block. The remaining methods
 * check teleports for a small upward nudge and look up target blocks.
 */
package ia.command;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.EnumWrappers;

import org.bukkit.EntityEffect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.Nullable;

public final class InteractionHelper {

    /**
     * Resolved once through ConstructorFinder. Every static method that needs it reaches it
     * through getHandler.
     */
    private final PlayerInteractHandler handler;

    /**
     * Equals 36. sendHeldItem adds the held hotbar index (0 to 8) to it, so held slot 2 gives
     * packet slot 38, matching the 36-based numbering in sendHotbar.
     */
    public static final int HOTBAR_OFFSET = 9 * 4;

    private static InteractionHelper instance;

    InteractionHelper() {
        this.handler = ConstructorFinder.getImplementation(PlayerInteractHandler.class);
    }

    /**
     * Creates the single instance on the first call and returns the same object afterwards, so the
     * handler lookup runs only once.
     */
    private static InteractionHelper getInstance() {
        if (instance == null) InteractionHelper.instance = new InteractionHelper();
        return instance;
    }

    public static PlayerInteractHandler getHandler() {
        return getInstance().handler;
    }

    /**
     * Use an item on a block
     *
     * @return the action result of the interaction
     */
    @Nullable
    public static ActionResult useItemOnBlock(Player player, ItemStack item, EquipmentSlot slot, Block clickedBlock, BlockFace clickedFace) {
        // The snapshot keeps the original type and amount even if item is decremented below. It is
        // used to detect a changed result item and to decide on the place sound.
        ItemStack beforeInteraction = item.clone();
        // Defaults to the block's own coordinates. Only block items get a ray-traced hit point,
        // which the handler receives as the click position and where the place sound later plays.
        Location exactLocation = clickedBlock.getLocation();
        if (item.getType().isBlock()) {
            // Traces up to 8 blocks from the eyes. A null result keeps the block location.
            Vector rayTraced = RayTraceUtil.rayTraceDistance(player.getEyeLocation(), 8D);
            if (rayTraced != null) {
                exactLocation = rayTraced.toLocation(clickedBlock.getWorld());
            }
            // Applies only to a note block that Core does not report as custom.
            if (clickedBlock.getType() == Material.NOTE_BLOCK && !Core.isCustomBlock(clickedBlock)) {
                // refresh the vanilla note block one tick later
                Scheduler.runLater(() -> BlockChangeHelper.getBlockEditor().refreshBlock(clickedBlock), 1L);
            }
        }

        // The handler performs the actual interaction and returns both an ActionResult and the
        // resulting item. The code below only reacts to that pair.
        InteractionResult result = InteractionHelper.getHandler().interact(player, slot, exactLocation, clickedFace);
        // Only a CONSUME result changes the inventory here. Any other result goes straight to the
        // place sound check.
        if (result.result == ActionResult.CONSUME) {
            if (result.item != null) {
                boolean markDirty = false;
                Material old = item.getType(), newType = result.item.getType();
                // Sounds depend on the item before use. Emptying a water or lava bucket, or using
                // flint and steel, plays its sound and forces a write back. Other types play
                // nothing here.
                switch (old) {
                    // empty buckets
                    case WATER_BUCKET:
                        SoundPlayer.playSoundNearbyReordered(clickedBlock.getLocation(), SoundCategory.BLOCKS, Sound.ITEM_BUCKET_EMPTY);
                        markDirty = true;
                        break;
                    case LAVA_BUCKET:
                        SoundPlayer.playSoundNearbyReordered(clickedBlock.getLocation(), SoundCategory.BLOCKS, Sound.ITEM_BUCKET_EMPTY_LAVA);
                        markDirty = true;
                        break;
                    case FLINT_AND_STEEL:
                        SoundPlayer.playSoundNearbyReordered(clickedBlock.getLocation(), SoundCategory.BLOCKS, Sound.ITEM_FLINTANDSTEEL_USE);
                        markDirty = true;
                        break;
                }
                // The resulting type is checked separately, so an item that turns into a water or
                // lava bucket plays the fill sound even though its old type matched nothing above.
                switch (newType) {
                    case WATER_BUCKET:
                        SoundPlayer.playSoundNearbyReordered(clickedBlock.getLocation(), SoundCategory.BLOCKS, Sound.ITEM_BUCKET_FILL);
                        markDirty = true;
                        break;
                    case LAVA_BUCKET:
                        SoundPlayer.playSoundNearbyReordered(clickedBlock.getLocation(), SoundCategory.BLOCKS, Sound.ITEM_BUCKET_FILL_LAVA);
                        markDirty = true;
                        break;
                }
                // Bukkit's ItemStack equality includes the amount, so any change in count, type or
                // meta also forces the write back.
                if (!beforeInteraction.equals(result.item)) {
                    markDirty = true;
                }
                if (markDirty) {
                    // the returned item is a clone! So, we have to set it
                    player.getEquipment().setItem(slot, result.item);
                }
            } else if (player.getGameMode() != GameMode.CREATIVE) {
                // With no item returned, one is taken off the stack directly outside creative
                // mode, e.g. a stack of 5 becomes 4.
                item.setAmount(item.getAmount() - 1);
            }
        }
        // Judged from the snapshot, because item may already have been decremented. Any result
        // except FAIL qualifies, as long as the original item was a non-air block.
        if (result.result != ActionResult.FAIL && beforeInteraction.getType() != Material.AIR && beforeInteraction.getType().isBlock()) {
            Sound sound = SoundMapper.getBlockHandler().getPlaceSound(beforeInteraction.getType());
            if (sound != null) {
                SoundPlayer.playSoundToNearby(exactLocation, sound, SoundCategory.BLOCKS, 1.0f, 1.0f);
            }
        }
        return result.result;
    }

    /**
     * Creates the ANIMATION packet with default fields filled (the true flag), writes the player
     * as the entity and sends it only to that player's own client. Send errors are printed, not
     * thrown.
     */
    public static void sendArmSwing(Player player, EquipmentSlot slot) {
        // 0 = main arm, 3 = offhand
        final PacketContainer animation = ProtocolLibrary.getProtocolManager().createPacket(PacketType.Play.Server.ANIMATION, true);
        animation.getEntityModifier(player.getWorld()).write(0, player);
        // Every slot other than HAND, not only OFF_HAND, writes 3.
        animation.getIntegers().write(1, slot == EquipmentSlot.HAND ? 0 : 3);
        try {
            ProtocolLibrary.getProtocolManager().sendServerPacket(player, animation);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the current offhand item to slot 45 in container 0. No animation packet is involved.
     */
    public static void sendOffhandSwing(Player player) {
        sendSlotItem(player, player.getInventory().getItemInOffHand(), 45, 0);
    }

    /**
     * Only a packet is sent, so the server-side inventory is not changed by this call.
     */
    public static void sendHeldItem(Player player, ItemStack item) {
        sendSlotItem(player, item, HOTBAR_OFFSET + player.getInventory().getHeldItemSlot(), 0);
    }

    public static void sendOffhandItem(Player player, ItemStack item) {
        player.getInventory();
        sendSlotItem(player, item, 45, 0);
    }

    /**
     * Walks hotbar indices 0 to 8 alongside packet slots 36 to 44. With skipCurrent true every
     * slot is sent. With it false the selected one is left out, e.g. with index 3 selected, packet
     * slot 39 is not sent.
     */
    public static void sendHotbar(Player player, boolean skipCurrent) {
        int selectedSlot = player.getInventory().getHeldItemSlot();
        PlayerInventory inv = player.getInventory();
        int playerSlot = 36;
        for (int i = 0; i <= 8; i++, playerSlot++) {
            if (skipCurrent || selectedSlot != i) {
                sendSlotItem(player, inv.getItem(i), playerSlot, 0);
            }
        }
    }

    /**
     * Uses the value the handler reports for the player as the container id, instead of the 0 used
     * by the other senders.
     */
    public static void sendItemToSlot(Player player, ItemStack item, int slot) {
        sendSlotItem(player, item, slot, getHandler().getEntityId(player));
    }


    /**
     * A null item is sent as air, so callers can pass empty inventory slots straight from getItem,
     * as sendHotbar does.
     */
    public static void sendSlotItem(Player player, ItemStack item, int slot, int containerId) {
        if (item == null) {
            item = new ItemStack(Material.AIR);
        }
        SetSlotPacket packet = new WindowIdPacket();
        packet.setWindowId(containerId);
        packet.setItem(item);
        packet.setSlotIndex(slot);
        packet.send(player);
    }

    /**
     * Returns null for any constant not listed.
     */
    public static String getSlotName(EquipmentSlot equipmentSlot) {
        return switch (equipmentSlot) {
            case HAND -> "mainhand";
            case OFF_HAND -> "offhand";
            case FEET -> "feet";
            case LEGS -> "legs";
            case CHEST -> "chest";
            case HEAD -> "head";
            default -> null;
        };
    }


    /**
     * True only for a plugin teleport that keeps X and Z exactly and raises Y by 0.00490 to
     * 0.00509. That window surrounds the 0.005 step added by nudgeUpward.
     */
    public static boolean isVerticalNudge(PlayerTeleportEvent event) {
        return event.getCause() == PlayerTeleportEvent.TeleportCause.PLUGIN &&
                (event.getFrom().getX() == event.getTo().getX()) &&
                (event.getFrom().getZ() == event.getTo().getZ()) &&
                (event.getTo().getY() - event.getFrom().getY() >= 0.00490f) &&
                (event.getTo().getY() - event.getFrom().getY() <= 0.00509f);
    }

    /**
     * Fall distance is handled only by resending the player's abilities through the ability
     * handler. Nothing on the Bukkit player is set here.
     */
    public static void clearFallDistance(Player player) {
        PlayerAbilityManager.getAbilityHandler().resendAbilities(player);
    }

    /**
     * The teleport uses Bukkit's default PLUGIN cause, so the resulting event satisfies
     * isVerticalNudge. Velocity is zeroed after the abilities are set.
     */
    public static void nudgeUpward(Player player, long schedulerDelay) {
        Location location = player.getLocation();
        location.setY(location.getY() + 0.005);
        player.teleport(location);
        PlayerAbilityManager.getAbilityHandler().setAbilities(player, false, true, 0.0F);
        player.setVelocity(new Vector(0, 0, 0));
    }

    /**
     * Sends the stage to every player in the same world within 6 blocks of player, the player
     * included. entityId goes into the first integer and stage into the second.
     */
    public static void sendBlockBreakAnimation(Player player, Vector location, int stage, int entityId) {
        PacketContainer workPacket = new PacketContainer(PacketType.Play.Server.BLOCK_BREAK_ANIMATION);
        workPacket.getBlockPositionModifier().write(0, new BlockPosition(location));
        workPacket.getIntegers().write(0, entityId).write(1, stage);
        for (Player near : player.getLocation().getWorld().getPlayers()) {
            if (near.getLocation().distance(player.getLocation()) <= 6) {
                PacketSender.sendPacketWithFlag(near, workPacket, false);
            }
        }
    }

    /**
     * Looks at most 8 blocks along the player's view. The given block set is treated as
     * transparent and skipped.
     */
    public static Block getTargetBlockFirst(Player player) {
        return player.getTargetBlock(BlockPermissions.IGNORED_BLOCKS, 8);
    }

    /**
     * Same search as getTargetBlockFirst, differing only in the block set passed.
     */
    public static Block getTargetBlockSecond(Player player) {
        return player.getTargetBlock(BlockPermissions.SECONDARY_IGNORED_BLOCKS, 8);
    }

    /**
     * Sent only to the player's own client, so only that player sees the totem effect.
     */
    public static void sendTotemAnimation(Player player) {
        PacketContainer play = new PacketContainer(PacketType.Play.Server.ENTITY_STATUS);
        play.getIntegers().write(0, player.getEntityId());
        play.getBytes().write(0, EntityEffect.TOTEM_RESURRECT.getData());
        PacketSender.sendPacket(player, play);
    }

    /**
     * Fills the single slot and item through ExtendedEquipmentPacket and sets target's entity id.
     * The packet is returned unsent.
     */
    @Nullable
    public static AbstractPacket createEquipmentPacket(Player target, EnumWrappers.ItemSlot slot, ItemStack stack) {
        EntityEquipmentPacket wrapper = new ExtendedEquipmentPacket();
        ((ExtendedEquipmentPacket) wrapper).setSlotAndItem(slot, stack);
        wrapper.setEntityId(target.getEntityId());
        return wrapper;
    }
}
