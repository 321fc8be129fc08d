/*
 * Shows a disguise built from an armor stand riding an area effect cloud, and drives it only
 * through packets sent to each viewer's PlayerTracker. The constructor sets up both entities, the
 * watched rotation and flag entries, and one reusable destroy packet. buildSpawnBundle then sends
 * spawn, metadata and mount together. Equipment packets carry an item with a potion-contents
 * colour and custom model data, are cached per id in two maps, and are resent to viewers. Movement
 * and metadata go out as hand-built buffers, gated by the positionDirty, rotationDirty and
 * needsSpawnUpdate flags shared with EntityDisguise.
 */
package ia.command;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.mojang.datafixers.util.Pair;

import io.netty.buffer.Unpooled;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.core.IRegistryCustom;
import net.minecraft.core.Vector3f;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.PacketDataSerializer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBundlePacket;
import net.minecraft.network.protocol.game.PacketPlayOutEntityDestroy;
import net.minecraft.network.protocol.game.PacketPlayOutEntityEquipment;
import net.minecraft.network.protocol.game.PacketPlayOutEntityMetadata;
import net.minecraft.network.protocol.game.PacketPlayOutMount;
import net.minecraft.network.protocol.game.PacketPlayOutSpawnEntity;
import net.minecraft.network.protocol.game.PacketPlayOutUpdateAttributes;
import net.minecraft.network.syncher.DataWatcher;
import net.minecraft.network.syncher.DataWatcherObject;
import net.minecraft.server.level.WorldServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityAreaEffectCloud;
import net.minecraft.world.entity.EnumItemSlot;
import net.minecraft.world.entity.ai.attributes.GenericAttributes;
import net.minecraft.world.entity.decoration.EntityArmorStand;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.item.enchantment.Enchantments;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_20_R4.CraftWorld;
import org.bukkit.craftbukkit.v1_20_R4.inventory.CraftItemStack;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.Nullable;

/**
 * Registers this class as the EntityDisguise implementation for Version.v1_20_6. The first two
 * type parameters are Object, so sendTo casts its argument back to a Packet.
 */
@NmsImplementation(type = EntityDisguise.class, version = Version.v1_20_6)
public class ArmorStandDisplay extends EntityDisguise<Object, Object, PacketPlayOutEntityEquipment> {

    /**
     * Owns entityId. Rotation, equipment, metadata and attribute packets all target this id, and
     * its watcher holds rotationItem and flagsItem.
     */
    private final EntityArmorStand armorStand;
    /**
     * Its id is stored in ticks, so position updates from onPositionChange move this entity. The
     * mount packet in buildSpawnBundle makes the armor stand its passenger.
     */
    private final EntityAreaEffectCloud areaCloud;
    /**
     * Built once with both ids, so removeViewer clears the armor stand and the cloud with a single
     * packet.
     */
    private final PacketPlayOutEntityDestroy destroyPacket;

    /**
     * Set back to null at the start of every sendAnimation and forceRotation pass.
     */
    ClientboundBundlePacket bundlePacket;

    /**
     * Holds only rotationItem. sendTeamUpdate sends it whenever setRotation has marked the pose as
     * changed.
     */
    private final List<DataWatcher.Item<?>> positionItems;
    /**
     * Holds only flagsItem. updateSneakState sends it after changing bit 0.
     */
    private final List<DataWatcher.Item<?>> metadataItems;
    /**
     * Watcher entry chosen by slot: bK when slot is EnumItemSlot.a, otherwise bH. setRotation
     * writes it, and buildSpawnBundle copies it onto the armor stand before spawning.
     */
    private final DataWatcher.Item<Vector3f> rotationItem;
    /**
     * Entry for the first static DataWatcherObject field declared on Entity, found by reflection
     * at index 0.
     */
    private final DataWatcher.Item<Byte> flagsItem;
    private final EnumItemSlot slot;

    /**
     * Requires location's world to be a CraftWorld, because of the cast below. headPos and bodyPos
     * must be read from the entities before the smoothed copies are taken from them.
     */
    public ArmorStandDisplay(Location location, EquipmentSlot slot, boolean add, boolean marker) {
        super(location, add);

        WorldServer world = ((CraftWorld) location.getWorld()).getHandle();

        armorStand = new EntityArmorStand(world, location.getX(), location.getY(), location.getZ());
        headPos = new PositionData(
                armorStand.dn().c,
                armorStand.dn().d,
                armorStand.dn().e);
        // The armor stand's id becomes entityId. The cloud's id goes into ticks below, and
        // onPositionChange uses ticks as the target of cloud position buffers.
        entityId = armorStand.al();
        armorStand.f(true);
        armorStand.o(false);
        armorStand.k(true);
        armorStand.b(true);
        armorStand.u(marker);
        armorStand.r(0f);
        armorStand.s(0f);

        // Invisible, never-expiring cloud that carries the armor stand as a passenger
        areaCloud = new EntityAreaEffectCloud(world, location.getX(), location.getY(), location.getZ());
        ticks = areaCloud.al();
        bodyPos = new PositionData(
                areaCloud.dn().c,
                areaCloud.dn().d,
                areaCloud.dn().e);
        areaCloud.ai = Integer.MIN_VALUE;
        areaCloud.a(-1);
        areaCloud.c(Integer.MIN_VALUE);
        areaCloud.a(0.0f);
        // Keeps the cloud's existing potion and effects but replaces the colour with new Color(0,
        // 0, 0, 0).getRGB(), which is 0.
        areaCloud.a(new PotionContents(areaCloud.l.e(), Optional.of(new Color(0, 0, 0, 0).getRGB()), areaCloud.l.d()));
        areaCloud.k(true);

        // Three quarters of a size value read from the cloud; for example, 0.5 gives 0.375.
        headYOffset = areaCloud.ak().n().b() * 0.75D;

        // The smoothed positions start equal to the raw ones, so the first forceRotation has valid
        // starting points before any smoothing step.
        smoothedBody = bodyPos.copy();
        smoothedHead = headPos.copy();
        smoothedArmBody = bodyPos.copy();
        smoothedArmHead = headPos.copy();

        destroyPacket = new PacketPlayOutEntityDestroy(armorStand.al(), areaCloud.al());

        // Converts the Bukkit slot to its EnumItemSlot through the name string from
        // InteractionHelper.getSlotName.
        this.slot = EnumItemSlot.a(InteractionHelper.getSlotName(slot));

        this.rotationItem = armorStand.ap().b(this.slot == EnumItemSlot.a ? EntityArmorStand.bK : EntityArmorStand.bH);
        this.flagsItem = armorStand.ap().b(ReflectionUtil.getStaticFieldByType(Entity.class, DataWatcherObject.class, 0));

        // Mutable single-entry lists, so sendMetadata always writes exactly one watcher entry per
        // packet.
        this.positionItems = Lists.newArrayList(rotationItem);
        this.metadataItems = Lists.newArrayList(flagsItem);
    }

    @Override
    public Vector getVelocity() {
        // Reads all three components from the armor stand's cg vector, not from the cloud.
        return new Vector(armorStand.cg.b(), armorStand.cg.c(), armorStand.cg.d());
    }

    @Override
    public void setRotation(float x, float y, float z) {
        Vector3f vector = rotationItem.b();
        // Writes are skipped when every axis is within isFloatClose of the stored value, so tiny
        // jitter does not mark the pose as changed.
        if (isFloatClose(vector.b(), x) && isFloatClose(vector.c(), y) && isFloatClose(vector.d(), z)) return;
        rotationItem.a(new Vector3f(x, y, z));
        // The next sendTeamUpdate with viewers sends positionItems and clears this flag.
        needsSpawnUpdate = true;
    }

    @Override
    public boolean setYaw(float scale) {
        // The armor stand fields change only when the base class accepts the yaw. ba is read back
        // as the spawn yaw in buildSpawnBundle.
        if (!super.setYaw(scale)) return false;
        armorStand.ba = scale;
        armorStand.r(scale);
        return true;
    }

    /**
     * The position comes from the tracked PositionData instead of the entity, so the spawn
     * reflects headPos or bodyPos as last updated. The data argument is always 0.
     */
    private static PacketPlayOutSpawnEntity createSpawnPacket(Entity entity, PositionData position, double yaw) {
        return new PacketPlayOutSpawnEntity(
                entity.al(),
                entity.cz(),
                position.x,
                position.y,
                position.z,
                entity.dH(),
                entity.dF(),
                entity.ak(),
                0,
                entity.ds(),
                yaw
        );
    }

    private ClientboundBundlePacket buildSpawnBundle() {
        // Copies the current rotationItem onto the armor stand first, so the full metadata
        // snapshot taken next includes the latest pose.
        if (slot == EnumItemSlot.a) armorStand.d(rotationItem.b());
        else armorStand.a(rotationItem.b());

        // The armor stand spawns at headPos with its stored ba yaw; the cloud spawns at bodyPos
        // with yaw 0.
        PacketPlayOutSpawnEntity armorSpawn = createSpawnPacket(armorStand, headPos, armorStand.ba);
        PacketPlayOutEntityMetadata armorMetadata = new PacketPlayOutEntityMetadata(armorStand.al(), armorStand.ap().c());
        PacketPlayOutSpawnEntity cloudSpawn = createSpawnPacket(areaCloud, bodyPos, 0.0);
        PacketPlayOutEntityMetadata areaMetadata = new PacketPlayOutEntityMetadata(areaCloud.al(), areaCloud.ap().c());

        // The passenger list is set just before the mount packet is built. The bundle order also
        // puts both spawns ahead of the mount, so the client knows both ids when it mounts them.
        areaCloud.p = ImmutableList.of(armorStand);
        PacketPlayOutMount mountPacket = new PacketPlayOutMount(areaCloud);

        return new ClientboundBundlePacket(List.of(armorSpawn, armorMetadata, cloudSpawn, areaMetadata, mountPacket));
    }

    @Override
    public void sendPlayerInfo(List viewers) {
        // Builds one bundle and shares it with every shown viewer, rather than rebuilding it per
        // tracker.
        ClientboundBundlePacket bundle = buildSpawnBundle();
        for (int i = 0; i < viewers.size(); i++) {
            PlayerTracker tracker = (PlayerTracker) viewers.get(i);
            if (tracker.shouldShow()) sendPacketTo(tracker, bundle);
        }
    }

    @Override
    public void addViewer(PlayerTracker tracker) {
        sendPacketTo(tracker, buildSpawnBundle());
    }

    @Override
    public void removeViewer(PlayerTracker tracker) {
        // Sent regardless of shouldShow, so a hidden tracker still has both entities removed.
        sendPacket(tracker.player, destroyPacket);
    }

    @Override
    public void sendDestroy(List viewers, int id) {
        // Uses the non-rarity cache in sentPackets. With id -1, the slot is cleared to air.
        PacketPlayOutEntityEquipment packet = buildEquipment(id);
        for (int i = 0; i < viewers.size(); i++) {
            PlayerTracker tracker = (PlayerTracker) viewers.get(i);
            if (tracker.shouldShow()) sendPacket(tracker.player, packet);
        }
    }

    @Override
    public void spawnFor(PlayerTracker tracker, int id) {
        PacketPlayOutEntityEquipment packet = buildEquipment(id);
        if (tracker.shouldShow()) sendPacket(tracker.player, packet);
    }

    @Override
    public void sendSpawn(List viewers, int id) {
        // Uses the rarity variant from pendingPackets, whose colour is fixed rather than taken
        // from color.
        PacketPlayOutEntityEquipment packet = buildSkinEquipment(id);
        for (int i = 0; i < viewers.size(); i++) {
            PlayerTracker tracker = (PlayerTracker) viewers.get(i);
            if (tracker.shouldShow()) sendPacket(tracker.player, packet);
        }
    }

    @Override
    public void sendEquipment(@Nullable Player player, List viewers, ItemStack item) {
        // Strips six components from the converted stack before sending. Unlike the cached
        // builders, a fresh packet is built on every call.
        net.minecraft.world.item.ItemStack nmsItem = CraftItemStack.asNMSCopy(item);
        nmsItem.c(DataComponents.h);
        nmsItem.c(DataComponents.g);
        nmsItem.c(DataComponents.i);
        nmsItem.c(DataComponents.n);
        nmsItem.c(DataComponents.V);
        nmsItem.c(DataComponents.b);

        List equipmentSlots = new ArrayList();
        equipmentSlots.add(new Pair(slot, nmsItem));

        PacketPlayOutEntityEquipment packet = new PacketPlayOutEntityEquipment(armorStand.al(), equipmentSlots);
        for (int i = 0; i < viewers.size(); i++) {
            PlayerTracker tracker = (PlayerTracker) viewers.get(i);
            if (tracker.shouldShow()) sendPacket(tracker.player, packet);
        }
    }

    private net.minecraft.world.item.ItemStack createEquipmentStack(int id, boolean rarity) {
        // Id -1 returns air straight away, with no custom model data attached.
        if (id == -1) return CraftItemStack.asNMSCopy(new ItemStack(Material.AIR));

        net.minecraft.world.item.ItemStack itemStack;

        // When the second layer is shown and a skin is set, a skull is used and both colour and
        // enchantment are skipped. Custom model data is still applied below.
        if (showSecondLayer && playerSkin != null) {
            itemStack = CraftItemStack.asNMSCopy(EntityDisguise.createSkull(playerSkin));
        } else {
            itemStack = new net.minecraft.world.item.ItemStack(Items.sk, 1);
            if (rarity) {
                // The rarity variant uses a fixed colour instead of color.
                itemStack.b(DataComponents.G, new PotionContents(
                        PotionContents.a.e(),
                        Optional.of(16744062),
                        PotionContents.a.d()
                ));
            } else {
                itemStack.b(DataComponents.G, new PotionContents(
                        PotionContents.a.e(),
                        Optional.of(color),
                        PotionContents.a.d()
                ));
            }
            // Adds a single level of Enchantments.n when enchanted is set.
            if (enchanted) itemStack.a(Enchantments.n, 1);
        }
        itemStack.b(DataComponents.o, new CustomModelData(id));
        return itemStack;
    }

    private PacketPlayOutEntityEquipment buildSkinEquipment(int id) {
        // Packets are cached per id, and there are separate caches for skin and normal variants. A
        // change to color, enchanted or the skin after the first build is not reflected for
        // ids already cached.
        PacketPlayOutEntityEquipment packet = pendingPackets.get(id);
        // A cache miss builds the rarity variant (rarity true) and stores it under id, so later
        // calls return the same packet object.
        if (packet == null) {
            net.minecraft.world.item.ItemStack eqStack = createEquipmentStack(id, true);
            List equipmentSlots = new ArrayList();
            equipmentSlots.add(new Pair(slot, eqStack));
            packet = new PacketPlayOutEntityEquipment(armorStand.al(), equipmentSlots);
            pendingPackets.put(id, packet);
        }
        return packet;
    }

    private PacketPlayOutEntityEquipment buildEquipment(int id) {
        // The non-rarity cache. It is filled the same way as pendingPackets, but with rarity
        // false.
        PacketPlayOutEntityEquipment packet = sentPackets.get(id);
        if (packet == null) {
            net.minecraft.world.item.ItemStack eqStack = createEquipmentStack(id, false);
            List equipmentSlots = new ArrayList();
            equipmentSlots.add(new Pair(slot, eqStack));
            packet = new PacketPlayOutEntityEquipment(armorStand.al(), equipmentSlots);
            sentPackets.put(id, packet);
        }
        return packet;
    }

    @Override
    public void sendTeamUpdate(List viewers) {
        // hidden sends even with no viewers or no change. Otherwise an empty viewer list or a
        // clean pose skips the send, and needsSpawnUpdate stays set until the next call that does send.
        if (!hidden && (viewers.isEmpty() || !needsSpawnUpdate)) return;
        // sendMetadata also skips trackers that fail isWarning. Those trackers miss this pose even
        // though the flag is cleared next.
        sendMetadata(viewers, positionItems);
        needsSpawnUpdate = false;
    }

    @Override
    public void sendAnimation(boolean snap, @Nullable LivingEntity vehicle, List viewers) {
        // This returns early only when there are no viewers and nothing is dirty. With viewers
        // present, the loop runs even if neither flag is set, and onPositionChange then sends
        // nothing.
        if (!hidden && viewers.isEmpty() && !positionDirty && !rotationDirty) return;
        // A snap sends the smoothed positions instead of the raw ones.
        if (snap) {
            forceRotation(viewers);
            return;
        }

        // Encoded once and shared by all trackers in this pass, then recorded in lastYawByte after
        // the loop.
        byte yaw = encodeYaw(location.getYaw());
        bundlePacket = null;

        for (int i = 0; i < viewers.size(); i++) {
            PlayerTracker tracker = (PlayerTracker) viewers.get(i);
            // Only trackers passing both shouldShow and isDanger receive buffers. The dirty flags
            // are cleared below whether or not any tracker qualified.
            if (tracker.shouldShow() && tracker.isDanger()) onPositionChange(tracker, yaw, bodyPos, headPos);
        }

        lastYawByte = yaw;
        positionDirty = false;
        rotationDirty = false;
    }

    public void forceRotation(List<PlayerTracker> viewers) {
        // Advances smoothedBody and smoothedHead before they are sent, so the snap uses the
        // current smoothing step.
        updateSmoothing();
        byte yaw = encodeYaw(location.getYaw());
        bundlePacket = null;

        for (int i = 0; i < viewers.size(); i++) {
            PlayerTracker tracker = viewers.get(i);
            if (!tracker.shouldShow() || !tracker.isDanger()) continue;
            onPositionChange(tracker, yaw, smoothedBody, smoothedHead);
        }

        // Unlike updateRotation, a snap leaves rotationDirty and lastYawByte untouched.
        positionDirty = false;
    }

    // Hand-written entity teleport packet: id, entity id, x, y, z, yaw, pitch, on-ground
    PacketDataSerializer createCloudPacket(boolean first, int id, double x, double y, double z, byte yaw, byte pitch, boolean onGround) {
        // Starts with 30 bytes of capacity; Netty grows the buffer if the writes need more.
        PacketDataSerializer buffer = new PacketDataSerializer(Unpooled.buffer(30));

        // Every caller in this class passes true, so each buffer starts with
        // PacketIds.spawnEntityPacketId.
        if (first) buffer.k(PacketIds.spawnEntityPacketId);

        // Field order is fixed: id, then x, y and z as doubles, then two bytes and a boolean. The
        // receiving side reads them in exactly this order.
        buffer.c(id);
        buffer.a(x);
        buffer.a(y);
        buffer.a(z);
        buffer.k(yaw);
        buffer.k(pitch);
        buffer.a(onGround);

        return buffer;
    }

    PacketDataSerializer createMetadataPacket(int id, List<DataWatcher.Item<?>> items) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(new PacketDataSerializer(Unpooled.buffer(30)), IRegistryCustom.b);
        // Starts with PacketIds.destroyPacketId as the packet id, then the entity id and the
        // metadata entries.
        buffer.k(PacketIds.destroyPacketId);
        buffer.c(id);
        writeMetadata(items, buffer);
        return buffer;
    }

    @Override
    protected void onPositionChange(PlayerTracker tracker, byte yaw, PositionData cloudPos, PositionData armorPos) {
        // Reads the dirty flags from fields, not parameters. The armor stand (entityId) gets
        // armorPos and the yaw, while the cloud (ticks) gets cloudPos with yaw 0. When both flags
        // are set, a tracker receives two buffers.
        if (rotationDirty) {
            PacketDataSerializer buffer = createCloudPacket(true, entityId, armorPos.x, armorPos.y, armorPos.z, yaw, (byte) 0, false);
            sendRaw(tracker.player, buffer);
        }
        if (positionDirty) {
            PacketDataSerializer buffer = createCloudPacket(true, ticks, cloudPos.x, cloudPos.y, cloudPos.z, (byte) 0, (byte) 0, false);
            sendRaw(tracker.player, buffer);
        }
    }

    @Override
    public void updateSneakState(List viewers) {
        // With no viewers, this returns before flagsItem changes, so a sneaking change is stored
        // only by a later call that has viewers. For example, 0b00000000 becomes 0b00000001 when
        // sneaking and goes back when not.
        if (viewers.isEmpty()) return;
        // Bit 0 of the shared entity flags is the on-fire flag
        if (sneaking) flagsItem.a((byte) (flagsItem.b() | (1 << 0)));
        else flagsItem.a((byte) (flagsItem.b() & ~(1 << 0)));
        sendMetadata(viewers, metadataItems);
    }

    private void sendMetadata(List<PlayerTracker> viewers, List<DataWatcher.Item<?>> items) {
        for (int i = 0; i < viewers.size(); i++) {
            PlayerTracker tracker = viewers.get(i);
            if (!tracker.shouldShow() || !tracker.isWarning()) continue;
            // Builds a separate buffer for each qualifying tracker rather than sharing one across
            // the loop.
            sendRaw(tracker.player, createMetadataPacket(entityId, items));
        }
    }

    @Override
    public void onViewerJoin(Player player) {
        // Rewrites the value to 1.0 on every join, so each joining player gets the same attribute
        // snapshot for entityId.
        armorStand.f(GenericAttributes.q).a(1.0);
        sendPacket(player, new PacketPlayOutUpdateAttributes(entityId, armorStand.eW().b()));
    }

    public void sendPacketTo(PlayerTracker tracker, Packet<?> packet) {
        // Goes through the same PacketSender handler as sendPacket, taking the player from the
        // tracker.
        PacketSender.getHandler().sendPacket(tracker.player, packet);
    }

    public void sendPacket(Player player, Packet<?> packet) {
        PacketSender.getHandler().sendPacket(player, packet);
    }

    public void sendRaw(Player player, PacketDataSerializer buffer) {
        PacketSender.sendRaw(player, buffer);
    }

    public void writeMetadata(List<DataWatcher.Item<?>> items, RegistryFriendlyByteBuf buffer) {
        // Each entry is rebuilt from its accessor id, serializer and current value, in list order.
        // An empty list writes only the terminator.
        for (DataWatcher.Item<?> item : items) {
            new DataWatcher.c(item.a().a(), item.a().b(), item.b()).a(buffer);
        }
        // End-of-metadata marker
        buffer.k(255);
    }

    private void logPacket(Packet<?> packet) {
        // Counts by class name. A bundle also counts each nested packet, so one bundle from
        // buildSpawnBundle adds six counts: the bundle plus its five packets.
        PacketRateCounter.increment(packet.getClass().getName());
        if (packet instanceof ClientboundBundlePacket bundle) {
            for (Packet nestedPacket : bundle.b()) {
                PacketRateCounter.increment(nestedPacket.getClass().getName());
            }
        }
    }

    private void logSerializer(PacketDataSerializer buffer) {
        // The count key comes from ArgUtils.getCallerTrace(3, 5), not from the buffer's contents.
        PacketRateCounter.increment(ArgUtils.getCallerTrace(3, 5));
    }

    @Override
    public void sendTo(Player player, Object packet) {
        // Casts to Packet, so any other object throws ClassCastException.
        sendPacket(player, (Packet) packet);
    }
}
