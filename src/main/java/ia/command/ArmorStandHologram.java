/*
 * Shows an item to players through two entities that exist only as packets: an armor stand that
 * wears the item in one equipment slot, and an area-effect cloud that carries the stand as a
 * passenger. The constructor builds both entities, records their ids and starting positions, and
 * keeps the stand's pose and flag metadata entries, which later calls change in place. Spawning
 * sends one bundle of spawn, metadata and mount packets. Equipment packets are built once per
 * model-data value and cached in the inherited pendingPackets and sentPackets maps. Moves and
 * metadata are written by hand into byte buffers and sent raw, and the dirty flags are cleared
 * after each pass over the viewers.
 */
package ia.command;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.mojang.datafixers.util.Pair;

import io.netty.buffer.Unpooled;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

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
import net.minecraft.world.entity.EntityAreaEffectCloud;
import net.minecraft.world.entity.EnumItemSlot;
import net.minecraft.world.entity.ai.attributes.GenericAttributes;
import net.minecraft.world.entity.decoration.EntityArmorStand;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomModelData;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_21_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_21_R1.enchantments.CraftEnchantment;
import org.bukkit.craftbukkit.v1_21_R1.inventory.CraftItemStack;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * Registered as the EntityDisguise implementation for Version.v1_21; every packet type used here
 * is from that server build.
 */
@NmsImplementation(type = EntityDisguise.class, version = Version.v1_21)
public class ArmorStandHologram extends EntityDisguise<Object, Object, PacketPlayOutEntityEquipment> {

    /**
     * Its id becomes entityId; equipment, pose and flag packets all name this entity.
     */
    private final EntityArmorStand armorStand;
    /**
     * Its id is stored in ticks, so body moves in onPositionChange target the cloud.
     */
    private final EntityAreaEffectCloud areaCloud;
    /**
     * Built once with both entity ids, so a single packet removes the stand and the cloud for a
     * viewer.
     */
    private final PacketPlayOutEntityDestroy destroyPacket;
    /**
     * Set to null at the start of each movement pass and not read anywhere in this class.
     */
    ClientboundBundlePacket pendingBundle;
    private final List<DataWatcher.Item<?>> armorStandMetadata;
    private final List<DataWatcher.Item<?>> cloudMetadata;
    /**
     * The stand's live pose entry; setRotation writes it and buildSpawnBundle copies it onto the
     * stand before spawning.
     */
    private final DataWatcher.Item<Vector3f> poseItem;
    /**
     * Taken from the stand's data watcher, not the cloud's, using the Entity DataWatcherObject
     * that ReflectionUtil returns for index 0.
     */
    private final DataWatcher.Item<Byte> flagsItem;
    /**
     * Resolved from the Bukkit slot; every equipment packet uses it, and it decides which pose
     * entry is tracked.
     */
    private final EnumItemSlot slot2;

    public ArmorStandHologram(Location location, org.bukkit.inventory.EquipmentSlot slot, boolean hideOutside, boolean useRemoteEntity) {
        super(location, hideOutside);
        WorldServer world = ((CraftWorld) location.getWorld()).getHandle();
        this.armorStand = new EntityArmorStand(world, location.getX(), location.getY(), location.getZ());
        // headPos starts at the stand's coordinates read from armorStand.dm(), and entityId takes
        // the stand's id.
        this.headPos = new PositionData(armorStand.dm().c, armorStand.dm().d, armorStand.dm().e);
        this.entityId = armorStand.an();
        // These setters run on the stand before any spawn bundle is built from its state.
        armorStand.f(true);
        armorStand.p(false);
        armorStand.k(true);
        armorStand.b(true);
        armorStand.v(useRemoteEntity);
        armorStand.t(0.0f);
        armorStand.u(0.0f);
        this.areaCloud = new EntityAreaEffectCloud(world, location.getX(), location.getY(), location.getZ());
        // ticks holds the cloud's entity id, not a tick count.
        this.ticks = areaCloud.an();
        this.bodyPos = new PositionData(areaCloud.dm().c, areaCloud.dm().d, areaCloud.dm().e);
        areaCloud.ai = Integer.MIN_VALUE;
        areaCloud.a(-1);
        areaCloud.c(Integer.MIN_VALUE);
        areaCloud.a(0.0f);
        // Keeps the existing fields from areaCloud.l and replaces only the custom color, with
        // fully transparent black; its getRGB() is 0 because the alpha is 0.
        areaCloud.a(new net.minecraft.world.item.alchemy.PotionContents(
            areaCloud.l.e(),
            java.util.Optional.of(Integer.valueOf(new Color(0, 0, 0, 0).getRGB())),
            areaCloud.l.d()
        ));
        areaCloud.k(true);
        // Three quarters of the value from areaCloud.am().n().b(); a value of 0.5 gives 0.375.
        this.headYOffset = areaCloud.am().n().b() * 0.75;
        // The four smoothed positions start at the current body and head positions, so the first
        // updateAll begins where the entities were spawned.
        this.smoothedBody = bodyPos.copy();
        this.smoothedHead = headPos.copy();
        this.smoothedArmBody = bodyPos.copy();
        this.smoothedArmHead = headPos.copy();
        this.destroyPacket = new PacketPlayOutEntityDestroy(new int[]{armorStand.an(), areaCloud.an()});
        this.slot2 = EnumItemSlot.a(InteractionHelper.getSlotName(slot));
        // Tracks pose entry bL when the slot equals EnumItemSlot.a and bI otherwise;
        // buildSpawnBundle makes the same choice between d and a.
        this.poseItem = armorStand.ar().b(slot2 == EnumItemSlot.a ? EntityArmorStand.bL : EntityArmorStand.bI);
        this.flagsItem = armorStand.ar().b(ReflectionUtil.getStaticFieldByType(net.minecraft.world.entity.Entity.class, DataWatcherObject.class, 0));
        // Each list holds the same entry object that setRotation or updateSneakState changes in
        // place, so later sends carry the new value without rebuilding the list.
        this.armorStandMetadata = Lists.newArrayList(poseItem);
        this.cloudMetadata = Lists.newArrayList(flagsItem);
    }

    @Override
    public Vector getVelocity() {
        // Built from the three components of armorStand.ch.
        return new Vector(armorStand.ch.b(), armorStand.ch.c(), armorStand.ch.d());
    }

    @Override
    public void setRotation(float yaw, float pitch, float roll) {
        Vector3f rotation = this.poseItem.b();
        // Writes only when some component differs by isFloatClose. Repeated calls with the same
        // angles therefore leave needsSpawnUpdate unset, and sendTeamUpdate does not resend the
        // pose.
        if (!isFloatClose(rotation.b(), yaw) || !isFloatClose(rotation.c(), pitch) || !isFloatClose(rotation.d(), roll)) {
            this.poseItem.a(new Vector3f(yaw, pitch, roll));
            this.needsSpawnUpdate = true;
        }
    }

    @Override
    public boolean setYaw(float value) {
        // When the inherited check refuses the value, armorStand.ba keeps its old yaw, and the
        // next spawn bundle still uses that old yaw.
        if (!super.setYaw(value)) {
            return false;
        }
        armorStand.ba = value;
        armorStand.t(value);
        return true;
    }

    /**
     * The position comes from pos rather than the entity, so the client sees the tracked head or
     * body position. Yaw is passed in separately.
     */
    private static PacketPlayOutSpawnEntity createSpawnPacket(net.minecraft.world.entity.Entity entity, PositionData pos, double yaw) {
        return new PacketPlayOutSpawnEntity(
            entity.an(), entity.cz(),
            pos.x, pos.y, pos.z,
            entity.dG(), entity.dE(), entity.am(), 0, entity.dr(), yaw
        );
    }

    private ClientboundBundlePacket buildSpawnBundle() {
        Vector3f rotation = poseItem.b();
        // The pose value is copied onto the stand before the metadata packet is built, so
        // armorStand.ar().c() carries the current rotation.
        if (slot2 == EnumItemSlot.a) {
            armorStand.d(rotation);
        } else {
            armorStand.a(rotation);
        }
        PacketPlayOutSpawnEntity spawnArmor = createSpawnPacket(armorStand, headPos, armorStand.ba);
        PacketPlayOutEntityMetadata metaArmor = new PacketPlayOutEntityMetadata(armorStand.an(), armorStand.ar().c());
        PacketPlayOutSpawnEntity spawnCloud = createSpawnPacket(areaCloud, bodyPos, 0);
        PacketPlayOutEntityMetadata metaCloud = new PacketPlayOutEntityMetadata(areaCloud.an(), areaCloud.ar().c());
        // The passenger list must be set before PacketPlayOutMount is built, because the mount
        // packet reads the passengers from the cloud.
        areaCloud.p = ImmutableList.of(armorStand);
        PacketPlayOutMount mountPacket = new PacketPlayOutMount(areaCloud);
        // Both spawns come before the mount in one bundle, so the client already knows both ids
        // when the mount arrives.
        return new ClientboundBundlePacket(List.of(spawnArmor, metaArmor, spawnCloud, metaCloud, mountPacket));
    }

    @Override
    public void sendPlayerInfo(List players) {
        // One bundle is built and reused for every shown tracker. Any list element that is not a
        // PlayerTracker throws ClassCastException.
        ClientboundBundlePacket bundle = buildSpawnBundle();
        for (int i = 0; i < players.size(); i++) {
            PlayerTracker tracker = (PlayerTracker) players.get(i);
            if (tracker.shouldShow()) {
                sendPacket(tracker, bundle);
            }
        }
    }

    @Override
    public void addViewer(PlayerTracker player) {
        // Builds a fresh bundle from the current pose and skips the shouldShow check that
        // sendPlayerInfo applies.
        sendPacket(player, buildSpawnBundle());
    }

    @Override
    public void removeViewer(PlayerTracker player) {
        sendPacketToPlayer(player.player, destroyPacket);
    }

    @Override
    public void sendDestroy(List players, int flags) {
        // Sends the cached visible equipment packet for the model-data value flags to each shown
        // tracker.
        PacketPlayOutEntityEquipment packet = getEquipment(flags);
        for (int i = 0; i < players.size(); i++) {
            PlayerTracker tracker = (PlayerTracker) players.get(i);
            if (tracker.shouldShow()) {
                sendPacketToPlayer(tracker.player, packet);
            }
        }
    }

    @Override
    public void spawnFor(PlayerTracker player, int flags) {
        // Same lookup as sendDestroy, but for a single tracker.
        PacketPlayOutEntityEquipment packet = getEquipment(flags);
        if (player.shouldShow()) {
            sendPacketToPlayer(player.player, packet);
        }
    }

    @Override
    public void sendSpawn(List players, int flags) {
        // Uses the hidden variant cached in pendingPackets, whose item gets the fixed color value
        // instead of the color field.
        PacketPlayOutEntityEquipment packet = getHiddenEquipment(flags);
        for (int i = 0; i < players.size(); i++) {
            PlayerTracker tracker = (PlayerTracker) players.get(i);
            if (tracker.shouldShow()) {
                sendPacketToPlayer(tracker.player, packet);
            }
        }
    }

    @Override
    public void sendEquipment(@org.jetbrains.annotations.Nullable Player sender, List players, ItemStack item) {
        // The item is copied, six data components are removed from the copy, and the copy is
        // placed in slot2. This packet is built on every call and never cached.
        net.minecraft.world.item.ItemStack nmsItem = CraftItemStack.asNMSCopy(item);
        nmsItem.c(DataComponents.h);
        nmsItem.c(DataComponents.g);
        nmsItem.c(DataComponents.i);
        nmsItem.c(DataComponents.n);
        nmsItem.c(DataComponents.W);
        nmsItem.c(DataComponents.b);
        List<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>> slots = new ArrayList<>();
        slots.add(new Pair<>(slot2, nmsItem));
        PacketPlayOutEntityEquipment packet = new PacketPlayOutEntityEquipment(armorStand.an(), slots);
        for (int i = 0; i < players.size(); i++) {
            PlayerTracker tracker = (PlayerTracker) players.get(i);
            if (tracker.shouldShow()) {
                sendPacketToPlayer(tracker.player, packet);
            }
        }
    }

    private net.minecraft.world.item.ItemStack createEquipmentItem(int modelData, boolean hidden) {
        // -1 yields an air item with no model data; every other value, including 0, gets
        // CustomModelData(modelData) at the end.
        if (modelData == -1) {
            return CraftItemStack.asNMSCopy(new ItemStack(Material.AIR));
        }
        net.minecraft.world.item.ItemStack nmsItem;
        // A skull from playerSkin is used only when showSecondLayer is set and a skin exists.
        // Otherwise an Items.sk item is colored and may be enchanted; for example, modelData 5
        // with hidden true gives Items.sk colored 16744062 with model data 5.
        if (showSecondLayer && playerSkin != null) {
            nmsItem = CraftItemStack.asNMSCopy(EntityDisguise.createSkull(playerSkin));
        } else {
            nmsItem = new net.minecraft.world.item.ItemStack(Items.sk, 1);
            if (hidden) {
                nmsItem.b(DataComponents.G, new net.minecraft.world.item.alchemy.PotionContents(
                    net.minecraft.world.item.alchemy.PotionContents.a.e(),
                    java.util.Optional.of(Integer.valueOf(16744062)),
                    net.minecraft.world.item.alchemy.PotionContents.a.d()
                ));
            } else {
                nmsItem.b(DataComponents.G, new net.minecraft.world.item.alchemy.PotionContents(
                    net.minecraft.world.item.alchemy.PotionContents.a.e(),
                    java.util.Optional.of(Integer.valueOf(color)),
                    net.minecraft.world.item.alchemy.PotionContents.a.d()
                ));
            }
            if (enchanted) {
                nmsItem.a(CraftEnchantment.bukkitToMinecraftHolder(Enchantment.SHARPNESS), 1);
            }
        }
        nmsItem.b(DataComponents.o, new CustomModelData(modelData));
        return nmsItem;
    }

    private PacketPlayOutEntityEquipment getHiddenEquipment(int modelData) {
        // Keyed by model data alone: after the first build, later changes to color, enchanted or
        // playerSkin do not reach the cached packet for that key.
        PacketPlayOutEntityEquipment packet = this.pendingPackets.get(modelData);
        if (packet == null) {
            net.minecraft.world.item.ItemStack item = createEquipmentItem(modelData, true);
            List<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>> slots = new ArrayList<>();
            slots.add(new Pair<>(slot2, item));
            packet = new PacketPlayOutEntityEquipment(armorStand.an(), slots);
            this.pendingPackets.put(modelData, packet);
        }
        return packet;
    }

    private PacketPlayOutEntityEquipment getEquipment(int modelData) {
        // Same caching as getHiddenEquipment, but in sentPackets and with the visible item.
        PacketPlayOutEntityEquipment packet = this.sentPackets.get(modelData);
        if (packet == null) {
            net.minecraft.world.item.ItemStack item = createEquipmentItem(modelData, false);
            List<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>> slots = new ArrayList<>();
            slots.add(new Pair<>(slot2, item));
            packet = new PacketPlayOutEntityEquipment(armorStand.an(), slots);
            this.sentPackets.put(modelData, packet);
        }
        return packet;
    }

    @Override
    public void sendTeamUpdate(List players) {
        // With hidden set and an empty list, nothing is sent, yet needsSpawnUpdate is still
        // cleared.
        if (hidden || (!players.isEmpty() && needsSpawnUpdate)) {
            sendMetadataTo(players, armorStandMetadata);
            needsSpawnUpdate = false;
        }
    }

    @Override
    public void sendAnimation(boolean skipVisibilityCheck, @org.jetbrains.annotations.Nullable LivingEntity entity, List players) {
        if (hidden || !players.isEmpty() || positionDirty || rotationDirty) {
            // This branch goes to updateAll, which clears positionDirty only, leaving
            // rotationDirty and lastYawByte untouched.
            if (skipVisibilityCheck) {
                updateAll(players);
                return;
            }
            byte yaw = encodeYaw(location.getYaw());
            pendingBundle = null;
            for (int i = 0; i < players.size(); i++) {
                PlayerTracker tracker = (PlayerTracker) players.get(i);
                // Movement goes only to trackers that are both shown and isDanger; metadata uses
                // isWarning instead.
                if (tracker.shouldShow() && tracker.isDanger()) {
                    onPositionChange(tracker, yaw, bodyPos, headPos);
                }
            }
            // Both flags are cleared only after every tracker has been sent its moves for this
            // pass.
            lastYawByte = yaw;
            positionDirty = false;
            rotationDirty = false;
        }
    }

    public void updateAll(List<PlayerTracker> players) {
        // The smoothed positions are used here. rotationDirty stays set, so the stand's move is
        // resent on each call until the other branch of sendAnimation clears it.
        updateSmoothing();
        byte yaw = encodeYaw(location.getYaw());
        pendingBundle = null;
        for (int i = 0; i < players.size(); i++) {
            PlayerTracker tracker = players.get(i);
            if (tracker.shouldShow() && tracker.isDanger()) {
                onPositionChange(tracker, yaw, smoothedBody, smoothedHead);
            }
        }
        positionDirty = false;
    }

    // The packet id is written only when requested.
    PacketDataSerializer createMoveSerializer(boolean move, int entityId, double x, double y, double z, byte yaw, byte pitch, boolean relative) {
        // The buffer starts at capacity 30. After the optional id it holds the entity id, x, y and
        // z through a, yaw and pitch through k, then the relative flag.
        PacketDataSerializer buf = new PacketDataSerializer(Unpooled.buffer(30));
        if (move) {
            buf.k(PacketIds.spawnEntityPacketId);
        }
        buf.c(entityId);
        buf.a(x);
        buf.a(y);
        buf.a(z);
        buf.k(yaw);
        buf.k(pitch);
        buf.a(relative);
        return buf;
    }

    PacketDataSerializer createMetadataBuffer(int entityId, List<DataWatcher.Item<?>> metadata) {
        // Wrapped with IRegistryCustom.b so that metadata values needing registry access can be
        // written.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(new PacketDataSerializer(Unpooled.buffer(30)), IRegistryCustom.b);
        buf.k(PacketIds.destroyPacketId);
        buf.c(entityId);
        writeMetadataItems(metadata, buf);
        return buf;
    }

    @Override
    protected void onPositionChange(PlayerTracker player, byte yaw, PositionData bodyPos, PositionData headPos) {
        // rotationDirty moves the stand to the head position with yaw; positionDirty moves the
        // cloud to the body position with zero angles. Either, both or neither may be sent, and
        // the caller clears the flags.
        if (rotationDirty) {
            PacketDataSerializer buf = createMoveSerializer(true, entityId, headPos.x, headPos.y, headPos.z, yaw, (byte) 0, false);
            sendSerializedPacket(player.player, buf);
        }
        if (positionDirty) {
            PacketDataSerializer buf = createMoveSerializer(true, ticks, bodyPos.x, bodyPos.y, bodyPos.z, (byte) 0, (byte) 0, false);
            sendSerializedPacket(player.player, buf);
        }
    }

    @Override
    public void updateSneakState(List players) {
        if (!players.isEmpty()) {
            // Only the lowest bit changes and the other bits are kept; for example, 0x20 becomes
            // 0x21 while sneaking.
            if (sneaking) {
                flagsItem.a((byte) (flagsItem.b() | 0x01));
            } else {
                flagsItem.a((byte) (flagsItem.b() & ~0x01));
            }
            // The list name aside, this entry belongs to the stand and is sent under entityId by
            // sendMetadataTo.
            sendMetadataTo(players, cloudMetadata);
        }
    }

    private void sendMetadataTo(List<PlayerTracker> players, List<DataWatcher.Item<?>> metadata) {
        // A new buffer is built for each qualifying tracker instead of sharing one.
        for (int i = 0; i < players.size(); i++) {
            PlayerTracker tracker = players.get(i);
            if (tracker.shouldShow() && tracker.isWarning()) {
                PacketDataSerializer buf = createMetadataBuffer(entityId, metadata);
                sendSerializedPacket(tracker.player, buf);
            }
        }
    }

    @Override
    public void onViewerJoin(Player player) {
        // Sets the attribute GenericAttributes.s on the stand to 1.0, then sends the stand's
        // attribute set from eS().c() only to the joining player.
        armorStand.f(GenericAttributes.s).a(1.0D);
        sendPacketToPlayer(player, (Packet) new PacketPlayOutUpdateAttributes(this.entityId, armorStand.eS().c()));
    }

    public void sendPacket(PlayerTracker player, Packet<?> packet) {
        PacketSender.getHandler().sendPacket(player.player, packet);
    }

    public void sendPacketToPlayer(Player player, Packet<?> packet) {
        // Delivers the packet through the handler returned by PacketSender.getHandler().
        PacketSender.getHandler().sendPacket(player, packet);
    }

    public void sendSerializedPacket(Player player, PacketDataSerializer buf) {
        // Sends bytes already encoded by the serializer helpers above.
        PacketSender.sendRaw(player, buf);
    }

    public void writeMetadataItems(List<DataWatcher.Item<?>> items, RegistryFriendlyByteBuf buf) {
        for (Object item : items) {
            DataWatcher.Item metaItem = (DataWatcher.Item) item;
            // Each entry is rewritten from its accessor's a() and b() with its current value, so
            // in-place changes are included.
            new DataWatcher.c(metaItem.a().a(), metaItem.a().b(), metaItem.b()).a(buf);
        }
        // 255 ends the metadata entry list.
        buf.k(255);
    }

    private void logPacket(Packet<?> packet) {
        // A bundle counts once under its own class and once for each sub-packet, so a five-packet
        // spawn bundle adds six counts.
        PacketRateCounter.increment(packet.getClass().getName());
        if (packet instanceof ClientboundBundlePacket) {
            ClientboundBundlePacket bundle = (ClientboundBundlePacket) packet;
            for (Packet sub : (Iterable<Packet>) (Iterable) bundle.b()) {
                PacketRateCounter.increment(sub.getClass().getName());
            }
        }
    }

    private void logSerializer(PacketDataSerializer buf) {
        // The count is keyed by the caller trace from ArgUtils.getCallerTrace(3, 5); the buffer's
        // contents are not read.
        PacketRateCounter.increment(ArgUtils.getCallerTrace(3, 5));
    }

    @Override
    public void sendTo(Player player, Object packet) {
        // Any argument that is not a Packet throws ClassCastException.
        sendPacketToPlayer(player, (Packet) packet);
    }
}
