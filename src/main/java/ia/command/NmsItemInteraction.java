/*
 * Version-specific PlayerInteractHandler that works on server internals through CraftBukkit
 * handles. It replays an item use against a block, forwards entity attacks and interactions, and
 * edits equipment and attribute packets. It also sends chat completion and attribute packets.
 * interact builds an ItemActionContext from the hit location and face and runs the item's block
 * use. When that yields EnumInteractionResult.e, it falls back to the item's plain use.
 * sendContainer, onStartBlocking and onStopBlocking all handle the same attribute,
 * GenericAttributes.f, and send it to the player's own client either at base 0 or as the player's
 * current instance. Two static initializers run at class load, and a missing attributes field
 * aborts loading with a RuntimeException.
 */
package ia.command;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;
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
import net.minecraft.world.level.block.Block;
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
import org.bukkit.craftbukkit.v1_20_R4.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_20_R4.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_20_R4.inventory.CraftItemStack;
import org.bukkit.craftbukkit.v1_20_R4.util.CraftMagicNumbers;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.potion.PotionEffectType;
import org.jetbrains.annotations.NotNull;

@NmsImplementation(type = PlayerInteractHandler.class, version = Version.v1_20_6)
public class NmsItemInteraction implements PlayerInteractHandler {
    /**
     * NMS stack taken from the AIR item through w(), shared by every entry of emptyEquipment.
     */
    static ItemStack airStack = CraftMagicNumbers.getItem(Material.AIR).w();
    static List<Pair<EnumItemSlot, ItemStack>> emptyEquipment = new ArrayList<>();

    static {
        // Adds one pair per EnumItemSlot constant in declaration order, each with the shared air
        // stack.
        for (EnumItemSlot enumItemSlot : EnumItemSlot.values()) {
            emptyEquipment.add(new Pair<>(enumItemSlot, airStack));
        }
    }

    /**
     * Found by its List type. onStartBlocking writes its snapshot list into this field.
     */
    static Field attributesField = ReflectionUtil.findFieldByType(PacketPlayOutUpdateAttributes.class, List.class);

    static {
        // Throwing inside a static initializer makes class initialization fail, so the handler is
        // unusable from the start rather than failing later in onStartBlocking.
        if (attributesField == null) {
            throw new RuntimeException("Failed to find attributes field in ClientboundUpdateAttributesPacket class.");
        }
    }

    @Override
    public InteractionResult interact(Player player, EquipmentSlot handT, Location block, BlockFace blockFace) {
        EntityPlayer nmsPlayer = ((CraftPlayer) player).getHandle();
        // asNMSCopy returns a copy, so the interaction changes only that copy. The caller has to
        // write the returned item back, as useItemOnBlock does.
        ItemStack nmsItem = CraftItemStack.asNMSCopy(player.getInventory().getItem(handT));
        Item nmsItemObj = nmsItem.g();
        // HAND maps to EnumHand.a and every other slot maps to EnumHand.b.
        EnumHand nmsHand = handT == EquipmentSlot.HAND ? EnumHand.a : EnumHand.b;
        World level = nmsPlayer.dP();

        // The block position floors the location while Vec3D keeps the exact point. For example, a
        // hit at 10.7, 64.2, -3.4 gives block 10, 64, -4 with the vector unchanged.
        BlockPosition nmsBlockPos = new BlockPosition(block.getBlockX(), block.getBlockY(), block.getBlockZ());
        EnumDirection nmsDirection = (EnumDirection) EnumFaceLookup.getEnumForFace(EnumDirection.class, blockFace);

        ItemActionContext itemActionContext = new ItemActionContext(level, nmsPlayer, nmsHand, nmsItem,
                new MovingObjectPositionBlock(new Vec3D(block.getX(), block.getY(), block.getZ()), nmsDirection, nmsBlockPos, false));
        // First attempt: the item's use on the clicked block through the context.
        EnumInteractionResult enumInteractionResult = nmsItemObj.a(itemActionContext);

        // On EnumInteractionResult.e the item's use without a block runs next, and its own result
        // and stack are returned at once, skipping the sign and trapdoor handling below.
        if (enumInteractionResult == EnumInteractionResult.e) {
            InteractionResultWrapper<ItemStack> resultWrapper = nmsItemObj.a(level, nmsPlayer, nmsHand);
            EnumInteractionResult nmsResult = resultWrapper.a();
            return new InteractionResult(ActionResult.fromEnum(nmsResult), CraftItemStack.asCraftMirror(resultWrapper.b()));
        }

        // The sign and trapdoor handling runs only when enumInteractionResult.a() is true.
        if (enumInteractionResult.a()) {
            if (nmsItemObj instanceof ItemSign) {
                // The entity is looked up at the neighbour of the clicked block on the clicked
                // face, not at the clicked block itself.
                TileEntity tileEntity = level.c_(nmsBlockPos.a(nmsDirection));
                if (tileEntity instanceof TileEntitySign) {
                    nmsPlayer.a((TileEntitySign) tileEntity, true);
                }
            }

            if (nmsItemObj instanceof ItemBlock) {
                Block targetBlock = ((ItemBlock) nmsItemObj).d();
                // Requires the held item's block and the block at nmsBlockPos to both be
                // trapdoors.
                boolean isTrapdoor = targetBlock instanceof BlockTrapdoor && level.a_(nmsBlockPos).b() instanceof BlockTrapdoor;
                if (isTrapdoor && itemActionContext.k().o().d()) {
                    // trapdoor used on a trapdoor
                    BlockActionContext blockActionContext = new BlockActionContext(itemActionContext);
                    IBlockData blockData = targetBlock.a(blockActionContext);
                    // The half is chosen by whether blockActionContext.l().d minus
                    // blockActionContext.a().v() exceeds 0.5, picking BlockPropertyHalf.a if so
                    // and BlockPropertyHalf.b otherwise.
                    blockData.a(BlockFacingHorizontal.aE, blockActionContext.k())
                            .a(BlockTrapdoor.c, blockActionContext.l().d -
                                    blockActionContext.a().v() > 0.5 ? BlockPropertyHalf.a : BlockPropertyHalf.b);
                    level.y(nmsBlockPos).a(nmsBlockPos, blockData, false);
                }
            }
        }

        // asCraftMirror wraps the same NMS copy the item use worked on, so the returned Bukkit
        // stack reflects any change that use made.
        return new InteractionResult(ActionResult.fromEnum(enumInteractionResult), CraftItemStack.asCraftMirror(nmsItem));
    }

    @Override
    public int getEntityId(Player player) {
        EntityPlayer nmsPlayer = ((CraftPlayer) player).getHandle();
        // The value read here is what sendItemToSlot passes as the container id.
        return nmsPlayer.cb.j;
    }

    @Override
    public void setSlotItem(PacketContainer packetContainer, EnumWrappers.ItemSlot protocolItemSlot, org.bukkit.inventory.ItemStack item) {
        // Copies the packet's current pair list and appends one pair, so earlier pairs stay in
        // front and the list read from the packet is not modified. The slot is resolved by passing
        // the lowercased ProtocolLib name to EnumItemSlot.a, e.g. MAINHAND becomes mainhand.
        List<Pair<EnumItemSlot, ItemStack>> list = (List<Pair<EnumItemSlot, ItemStack>>) packetContainer.getModifier().withType(List.class).read(0);
        List<Pair<EnumItemSlot, ItemStack>> listCopy = new ArrayList<>(list);
        listCopy.add(new Pair<>(EnumItemSlot.a(protocolItemSlot.name().toLowerCase()), CraftItemStack.asNMSCopy(item)));
        packetContainer.getModifier().withType(List.class).write(0, listCopy);
    }

    @Override
    public void onAttack(Player player, Entity target) {
        ((CraftPlayer) player).getHandle().e(((CraftEntity) target).getHandle());
    }

    @Override
    public void onInteract(Player player, Entity target) {
        ((CraftPlayer) player).getHandle().a(((CraftEntity) target).getHandle(), EnumHand.a);
    }

    @Override
    public Object toEffectObject(PotionEffectType effectType) {
        // Indexes BuiltInRegistries.d by the effect's numeric id minus one, e.g. id 1 reads index
        // 0.
        return BuiltInRegistries.d.a(effectType.getId() - 1);
    }

    @Override
    public void onStringsReceived(Player player, @NotNull Collection<String> strings) {
        ((CraftPlayer) player).getHandle().c.b(new ClientboundCustomChatCompletionsPacket(Action.a, new ArrayList<>(strings)));
    }

    @Override
    public void onStringsRemoved(Player player, @NotNull Collection<String> strings) {
        ((CraftPlayer) player).getHandle().c.b(new ClientboundCustomChatCompletionsPacket(Action.b, new ArrayList<>(strings)));
    }

    @Override
    public void sendContainer(Player player, PacketContainer container) {
        // sends the attribute with a value of 0 to the player's own client
        PacketPlayOutUpdateAttributes outUpdateAttributes = (PacketPlayOutUpdateAttributes) container.getHandle();
        // Packets about any other entity are left unchanged.
        if (outUpdateAttributes.b() != player.getEntityId()) return;
        // Edits a copy of the snapshots and writes it into modifier field 1, replacing the
        // packet's list.
        List<PacketPlayOutUpdateAttributes.AttributeSnapshot> attributeSnapshotList = new ArrayList<>(outUpdateAttributes.e());
        for (int i = 0; i < attributeSnapshotList.size(); i++) {
            PacketPlayOutUpdateAttributes.AttributeSnapshot snapshot = attributeSnapshotList.get(i);
            // The first GenericAttributes.f entry is swapped for one with base 0 that keeps
            // snapshot.c(), then the method returns.
            if (snapshot.a().a(GenericAttributes.f)) {
                attributeSnapshotList.set(i, new AttributeSnapshot(GenericAttributes.f, 0d, snapshot.c()));
                container.getModifier().write(1, attributeSnapshotList);
                return;
            }
        }
        // When no entry matched, one is appended from the player's own instance, so every packet
        // for the player's own entity ends up carrying the attribute at base 0.
        AttributeModifiable modifiable = ((CraftPlayer) player).getHandle().eW().a(GenericAttributes.f);
        attributeSnapshotList.add(new AttributeSnapshot(GenericAttributes.f, 0d, modifiable.c()));
        container.getModifier().write(1, attributeSnapshotList);
    }

    @Override
    public void onStartBlocking(Player player) {

        EntityPlayer nmsPlayer = ((CraftPlayer) player).getHandle();
        AttributeModifiable modifiable = nmsPlayer.eW().a(GenericAttributes.f);
        List<PacketPlayOutUpdateAttributes.AttributeSnapshot> attributeSnapshotList = Lists.newArrayList();
        attributeSnapshotList.add(new AttributeSnapshot(GenericAttributes.f, 0d, modifiable.c()));
        // Built with an empty list, which is then replaced through the reflected field by the
        // single base-0 snapshot. It is marked cached before it is sent.
        PacketPlayOutUpdateAttributes attributes = new PacketPlayOutUpdateAttributes(nmsPlayer.al(), List.of());

        ReflectionUtil.setFieldValue(attributesField, attributes, attributeSnapshotList);
        PacketSender.markCached(attributes, true);
        nmsPlayer.c.b(attributes);
    }

    @Override
    public void onStopBlocking(Player player) {
        EntityPlayer nmsPlayer = ((CraftPlayer) player).getHandle();
        // Sends the player's current instance of the attribute, replacing on the client the base 0
        // value sent by onStartBlocking.
        PacketPlayOutUpdateAttributes outUpdateAttributes = new PacketPlayOutUpdateAttributes(nmsPlayer.al(), List.of(nmsPlayer.eW().a(GenericAttributes.f)));
        PacketSender.markCached(outUpdateAttributes, true);
        nmsPlayer.c.b(outUpdateAttributes);
    }
}
