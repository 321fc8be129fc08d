/*
 * Carries out player actions and edits or builds packets through the server's internal classes
 * behind PlayerInteractHandler, tagged by NmsImplementation with Version.v1_21_1. interact
 * simulates an item use at a block face on a copy of the slot's item and returns the outcome with
 * a mirror of that copy. setSlotItem and sendContainer replace list fields inside outgoing
 * ProtocolLib packets. onStartBlocking and onStopBlocking build attribute packets, hand them to
 * PacketSender.markCached and send them. The trailing static block resolves attributesField at
 * class load for onStartBlocking.
 */
package ia.command;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers.ItemSlot;
import com.google.common.collect.Lists;
import com.mojang.datafixers.util.Pair;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.core.BlockPosition;
import net.minecraft.core.EnumDirection;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundCustomChatCompletionsPacket;
import net.minecraft.network.protocol.game.ClientboundCustomChatCompletionsPacket.Action;
import net.minecraft.network.protocol.game.PacketPlayOutUpdateAttributes;
import net.minecraft.network.protocol.game.PacketPlayOutUpdateAttributes.AttributeSnapshot;
import net.minecraft.server.level.EntityPlayer;
import net.minecraft.world.EnumHand;
import net.minecraft.world.EnumInteractionResult;
import net.minecraft.world.InteractionResultWrapper;
import net.minecraft.world.entity.EnumItemSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifiable;
import net.minecraft.world.entity.ai.attributes.GenericAttributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemBlock;
import net.minecraft.world.item.ItemSign;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockActionContext;
import net.minecraft.world.item.context.ItemActionContext;
import net.minecraft.world.level.World;
import net.minecraft.world.level.block.BlockFacingHorizontal;
import net.minecraft.world.level.block.BlockTrapdoor;
import net.minecraft.world.level.block.entity.TileEntity;
import net.minecraft.world.level.block.entity.TileEntitySign;
import net.minecraft.world.level.block.state.IBlockData;
import net.minecraft.world.level.block.state.properties.BlockPropertyHalf;
import net.minecraft.world.phys.MovingObjectPositionBlock;
import net.minecraft.world.phys.Vec3D;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.v1_21_R1.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_21_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_21_R1.inventory.CraftItemStack;
import org.bukkit.craftbukkit.v1_21_R1.util.CraftMagicNumbers;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.potion.PotionEffectType;
import org.jetbrains.annotations.NotNull;

@NmsImplementation(type = PlayerInteractHandler.class, version = Version.v1_21_1)
public class ServerBridge1_21_1 implements PlayerInteractHandler {
    /**
     * Created once at class load from Material.AIR, and the same instance is paired with every
     * slot in the static block.
     */
    static ItemStack airStack = (ItemStack) CraftMagicNumbers.getItem(Material.AIR).w();
    static List<Pair<EnumItemSlot, ItemStack>> slotPairs = new ArrayList();
    /**
     * Reflective handle on the List-typed field of the attributes packet, resolved by the static
     * block and used by onStartBlocking to inject snapshots.
     */
    static Field attributesField;

    public ServerBridge1_21_1() {
    }

    /**
     * The use works on an asNMSCopy copy of the slot's item. When the result equals
     * EnumInteractionResult.e, the item's three-argument a call takes over, and its wrapper
     * provides both the action result and the stack returned. Any other result is returned with a
     * mirror of the copy.
     */
    @Override
    public InteractionResult interact(Player player, EquipmentSlot slot, Location location, BlockFace face) {
        EntityPlayer nms = ((CraftPlayer)player).getHandle();
        ItemStack item = CraftItemStack.asNMSCopy(player.getInventory().getItem(slot));
        Item itemComp = item.g();
        // EquipmentSlot.HAND alone maps to EnumHand.a, and every other slot, including OFF_HAND
        // and armor slots, gets EnumHand.b.
        EnumHand hand = slot == EquipmentSlot.HAND ? EnumHand.a : EnumHand.b;
        World world = nms.dO();
        BlockPosition blockPosition = new BlockPosition(location.getBlockX(), location.getBlockY(), location.getBlockZ());
        EnumDirection direction = (EnumDirection)EnumFaceLookup.getEnumForFace(EnumDirection.class, face);
        // The hit vector uses the exact location, while blockPosition uses floored block
        // coordinates, e.g. y 64.3 gives hit y 64.3 and block y 64.
        ItemActionContext context = new ItemActionContext(world, nms, hand, item, new MovingObjectPositionBlock(new Vec3D(location.getX(), location.getY(), location.getZ()), direction, blockPosition, false));
        EnumInteractionResult result = itemComp.a(context);
        if (result == EnumInteractionResult.e) {
            InteractionResultWrapper result1 = itemComp.a(world, nms, hand);
            EnumInteractionResult enumType = (EnumInteractionResult)result1.a();
            return new InteractionResult(ActionResult.fromEnum(enumType), CraftItemStack.asCraftMirror((ItemStack)result1.b()));
        } else {
            if (result.a()) {
                if (itemComp instanceof ItemSign) {
                    // The lookup targets the block next to blockPosition in the clicked direction,
                    // and nms.a is called only when a TileEntitySign is found there.
                    TileEntity tileEntity = world.c_(blockPosition.a(direction));
                    if (tileEntity instanceof TileEntitySign) {
                        TileEntitySign tileEntitySign = (TileEntitySign)tileEntity;
                        nms.a(tileEntitySign, true);
                    }
                }

                if (itemComp instanceof ItemBlock) {
                    ItemBlock itemBlock = (ItemBlock)itemComp;
                    // The state is recomputed only when the held block and the clicked block are
                    // both BlockTrapdoor and context.k().o().d() holds. It is then written at
                    // blockPosition, not at a neighbour.
                    if (itemBlock.d() instanceof BlockTrapdoor && world.a_(blockPosition).b() instanceof BlockTrapdoor && context.k().o().d()) {
                        BlockActionContext ctx2 = new BlockActionContext(context);
                        IBlockData iblockdata = itemBlock.d().a(ctx2);
                        ((IBlockData)iblockdata.a(BlockFacingHorizontal.aE, ctx2.k()))
                                .a(BlockTrapdoor.c, ctx2.l().d - (double)ctx2.a().v() > 0.5 ? BlockPropertyHalf.a : BlockPropertyHalf.b);
                        world.y(blockPosition).a(blockPosition, iblockdata, false);
                    }
                }
            }

            return new InteractionResult(ActionResult.fromEnum(result), CraftItemStack.asCraftMirror(item));
        }
    }

    @Override
    public int getEntityId(Player player) {
        return ((CraftPlayer)player).getHandle().cd.j;
    }

    /**
     * Copies the packet's first List field into a new ArrayList, appends the pair and writes the
     * copy back. The slot lookup uses the lower-cased ProtocolLib name, e.g. OFFHAND becomes
     * offhand. Existing entries stay ahead of the new pair, even one for the same slot.
     */
    @Override
    public void setSlotItem(PacketContainer packetContainer, ItemSlot slot, org.bukkit.inventory.ItemStack item) {
        List<Pair<EnumItemSlot, ItemStack>> list = (List)packetContainer.getModifier().withType(List.class).read(0);
        List<Pair<EnumItemSlot, ItemStack>> copy = new ArrayList(list);
        copy.add(new Pair(EnumItemSlot.a(slot.name().toLowerCase()), CraftItemStack.asNMSCopy(item)));
        packetContainer.getModifier().withType(List.class).write(0, copy);
    }

    @Override
    public void onAttack(Player player, Entity entity) {
        ((CraftPlayer)player).getHandle().e(((CraftEntity)entity).getHandle());
    }

    @Override
    public void onInteract(Player player, Entity entity) {
        ((CraftPlayer)player).getHandle().a(((CraftEntity)entity).getHandle(), EnumHand.a);
    }

    /**
     * Uses getId() minus one as the registry index, so id 5 reads index 4.
     */
    @Override
    public Object toEffectObject(PotionEffectType effectType) {
        return BuiltInRegistries.d.a(effectType.getId() - 1);
    }

    /**
     * The collection goes into a new ArrayList and is sent with Action.a, while onStringsRemoved
     * does the same with Action.b.
     */
    @Override
    public void onStringsReceived(Player player, @NotNull Collection<String> collection) {
        ((CraftPlayer)player).getHandle().c.b(new ClientboundCustomChatCompletionsPacket(Action.a, new ArrayList(collection)));
    }

    @Override
    public void onStringsRemoved(Player player, @NotNull Collection<String> collection) {
        ((CraftPlayer)player).getHandle().c.b(new ClientboundCustomChatCompletionsPacket(Action.b, new ArrayList(collection)));
    }

    /**
     * Only packets whose b() equals the player's own entity id are changed, and all others pass
     * through. The list from e() is copied, and the edited copy goes to modifier index 1.
     */
    @Override
    public void sendContainer(Player player, PacketContainer container) {
        PacketPlayOutUpdateAttributes nmsPacket = (PacketPlayOutUpdateAttributes)container.getHandle();
        if (nmsPacket.b() == player.getEntityId()) {
            List<net.minecraft.network.protocol.game.PacketPlayOutUpdateAttributes.AttributeSnapshot> snapshots = new ArrayList(nmsPacket.e());

            // overwrite the attribute's base value with 0 if present, otherwise append it
            for(int i = 0; i < snapshots.size(); ++i) {
                AttributeSnapshot snapshot = (AttributeSnapshot)snapshots.get(i);
                if (snapshot.a().a(GenericAttributes.f)) {
                    snapshots.set(i, new AttributeSnapshot(GenericAttributes.f, (double)0.0F, snapshot.c()));
                    container.getModifier().write(1, snapshots);
                    return;
                }
            }

            AttributeModifiable attributeInstance = ((CraftPlayer)player).getHandle().eS().a(GenericAttributes.f);
            snapshots.add(new AttributeSnapshot(GenericAttributes.f, (double)0.0F, attributeInstance.c()));
            container.getModifier().write(1, snapshots);
        }
    }

    /**
     * The constructor expects attribute instances, as onStopBlocking shows. So the packet starts
     * with an empty list, and the zero-base snapshot list is set through attributesField
     * afterwards.
     */
    @Override
    public void onStartBlocking(Player player) {
        EntityPlayer handle = ((CraftPlayer)player).getHandle();
        AttributeModifiable attributeInstance = handle.eS().a(GenericAttributes.f);
        List<AttributeSnapshot> transformedItems = Lists.newArrayList();
        transformedItems.add(new AttributeSnapshot(GenericAttributes.f, (double)0.0F, attributeInstance.c()));
        PacketPlayOutUpdateAttributes packet = new PacketPlayOutUpdateAttributes(handle.an(), List.of());
        ReflectionUtil.setFieldValue(attributesField, packet, transformedItems);
        PacketSender.markCached(packet, true);
        handle.c.b(packet);
    }

    /**
     * Uses the live attribute instance instead of a zero-base snapshot, so the value sent matches
     * what the server holds.
     */
    @Override
    public void onStopBlocking(Player player) {
        EntityPlayer handle = ((CraftPlayer)player).getHandle();
        PacketPlayOutUpdateAttributes packet = new PacketPlayOutUpdateAttributes(handle.an(), List.of(handle.eS().a(GenericAttributes.f)));
        PacketSender.markCached(packet, true);
        handle.c.b(packet);
    }

    static {
        // This runs after the field initializers, so airStack and slotPairs already exist when
        // each slot is paired.
        for(EnumItemSlot slot : EnumItemSlot.values()) {
            slotPairs.add(new Pair(slot, airStack));
        }

        // A RuntimeException here fails class initialization, so the class is unusable rather than
        // left with a null attributesField.
        attributesField = ReflectionUtil.findFieldByType(PacketPlayOutUpdateAttributes.class, List.class);
        if (attributesField == null) {
            throw new RuntimeException("Failed to find attributes field in ClientboundUpdateAttributesPacket class.");
        }
    }
}
