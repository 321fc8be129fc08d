/*
 * Shows viewers a disguise built from two server-side entity objects: an armor stand and an area
 * effect cloud that the armor stand rides. This class never adds them to the world itself, and
 * clients learn of them only through the packets it builds. The armor stand holds the displayed
 * item in one equipment slot, its pose and the yaw. The cloud holds the body position and the
 * sneak flag. Spawn bundles go to new or refreshed viewers, and equipment packets swap the item by
 * model data number through two per-number caches. Movement goes out as hand-written raw buffers,
 * and the inherited dirty flags link the setters to the next sendAnimation or sendTeamUpdate pass,
 * which sends and then clears them.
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

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_21_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_21_R1.enchantments.CraftEnchantment;
import org.bukkit.craftbukkit.v1_21_R1.inventory.CraftItemStack;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.Nullable;

@NmsImplementation(type = EntityDisguise.class, version = Version.v1_21_1)
public class ArmorStandDisguise extends EntityDisguise<Object, Object, PacketPlayOutEntityEquipment> {
   /**
    * The armor stand's an() value is stored in entityId, and headPos is read from its dm()
    * coordinates.
    */
   private final EntityArmorStand armorStand;
   /**
    * The cloud's an() value is stored in ticks, and bodyPos is read from its dm() coordinates.
    */
   private final EntityAreaEffectCloud areaCloud;
   /**
    * Built once with both entities' an() values and reused by every removeViewer call.
    */
   private final PacketPlayOutEntityDestroy destroyPacket;
   ClientboundBundlePacket bundlePacket;
   /**
    * Single-item lists, so each metadata packet carries only the pose entry or only the flags
    * entry.
    */
   private final List<DataWatcher.Item<?>> armorStandWatchedItems;
   private final List<DataWatcher.Item<?>> areaCloudWatchedItems;
   /**
    * Read by setRotation when comparing and by buildSpawnBundle when copying the pose into the
    * armor stand.
    */
   private final DataWatcher.Item<Vector3f> armorStandPoseItem;
   /**
    * Only bit 0 is changed here, by updateSneakState.
    */
   private final DataWatcher.Item<Byte> areaCloudFlagsItem;
   /**
    * Every equipment packet uses this slot, and it also selects which pose field is watched.
    */
   private final EnumItemSlot equipmentSlot;

   /**
    * Both entities start at l's coordinates. headPos and bodyPos are read back from each entity,
    * and the four smoothed positions start as copies of them, so the first smoothed pass begins at
    * the spawn point.
    */
   public ArmorStandDisguise(Location l, EquipmentSlot equipmentSlot, boolean shouldTransform, boolean invisible) {
      super(l, shouldTransform);
      WorldServer nms = ((CraftWorld)l.getWorld()).getHandle();
      this.armorStand = new EntityArmorStand(nms, l.getX(), l.getY(), l.getZ());
      this.headPos = new PositionData(this.armorStand.dm().c, this.armorStand.dm().d, this.armorStand.dm().e);
      this.entityId = this.armorStand.an();
      this.armorStand.f(true);
      this.armorStand.p(false);
      this.armorStand.k(true);
      this.armorStand.b(true);
      this.armorStand.v(invisible);
      this.armorStand.t(0.0F);
      this.armorStand.u(0.0F);
      this.areaCloud = new EntityAreaEffectCloud(nms, l.getX(), l.getY(), l.getZ());
      // ticks holds the cloud's an() value, which onPositionChange writes into the cloud's move
      // packet.
      this.ticks = this.areaCloud.an();
      this.bodyPos = new PositionData(this.areaCloud.dm().c, this.areaCloud.dm().d, this.areaCloud.dm().e);
      this.areaCloud.ai = Integer.MIN_VALUE;
      this.areaCloud.a(-1);
      this.areaCloud.c(Integer.MIN_VALUE);
      this.areaCloud.a(0.0F);
      // The colour passed is Color(0, 0, 0, 0).getRGB(), which is 0 (fully transparent black); the
      // other two parts are taken from the cloud's current l.
      this.areaCloud.a(new PotionContents(this.areaCloud.l.e(), Optional.of(new Color(0, 0, 0, 0).getRGB()), this.areaCloud.l.d()));
      this.areaCloud.k(true);
      this.headYOffset = 0.75 * this.areaCloud.am().n().b();
      this.smoothedBody = this.bodyPos.copy();
      this.smoothedHead = this.headPos.copy();
      this.smoothedArmBody = this.bodyPos.copy();
      this.smoothedArmHead = this.headPos.copy();
      this.destroyPacket = new PacketPlayOutEntityDestroy(new int[]{this.armorStand.an(), this.areaCloud.an()});
      // The Bukkit slot is turned into the server's slot type by name through
      // InteractionHelper.getSlotName.
      this.equipmentSlot = EnumItemSlot.a(InteractionHelper.getSlotName(equipmentSlot));
      // The pose field depends on the slot: bL when the slot is EnumItemSlot.a, otherwise bI.
      // buildSpawnBundle branches on the same test, so spawn metadata and later pose updates name
      // the same field.
      this.armorStandPoseItem = this.armorStand.ar().b(this.equipmentSlot == EnumItemSlot.a ? EntityArmorStand.bL : EntityArmorStand.bI);
      // The watched object is the first static DataWatcherObject field of Entity, as found by
      // ReflectionUtil.getStaticFieldByType with index 0.
      this.areaCloudFlagsItem = this.armorStand.ar().b(ReflectionUtil.getStaticFieldByType(Entity.class, DataWatcherObject.class, 0));
      this.armorStandWatchedItems = Lists.<DataWatcher.Item<?>>newArrayList(new DataWatcher.Item[]{this.armorStandPoseItem});
      this.areaCloudWatchedItems = Lists.<DataWatcher.Item<?>>newArrayList(new DataWatcher.Item[]{this.areaCloudFlagsItem});
   }

   /**
    * Builds a new Vector from the three components of the armor stand's ch on each call, so
    * changing the returned Vector leaves the entity untouched.
    */
   @Override
   public Vector getVelocity() {
      return new Vector(this.armorStand.ch.b(), this.armorStand.ch.c(), this.armorStand.ch.d());
   }

   /**
    * Each axis is compared with isFloatClose, so a change within its tolerance is ignored and the
    * stored pose stays as it was.
    */
   @Override
   public void setRotation(float pitch, float yaw, float roll) {
      Vector3f pose = (Vector3f)this.armorStandPoseItem.b();
      // Only a real change marks needsSpawnUpdate, so unchanged poses cause no metadata traffic.
      if (!this.isFloatClose(pose.b(), pitch) || !this.isFloatClose(pose.c(), yaw) || !this.isFloatClose(pose.d(), roll)) {
         this.armorStandPoseItem.a(new Vector3f(pitch, yaw, roll));
         this.needsSpawnUpdate = true;
      }
   }

   /**
    * The yaw is applied to the armor stand only when super.setYaw accepts it; on false the entity
    * keeps its old yaw.
    */
   @Override
   public boolean setYaw(float yaw) {
      if (!super.setYaw(yaw)) {
         return false;
      } else {
         this.armorStand.ba = yaw;
         this.armorStand.t(yaw);
         return true;
      }
   }

   /**
    * The position comes from pos rather than from the entity, so one entity can be spawned at
    * whichever tracked position the caller picks; yaw is also supplied by the caller.
    */
   private static PacketPlayOutSpawnEntity createSpawnPacket(Entity entity, PositionData pos, double yaw) {
      return new PacketPlayOutSpawnEntity(
         entity.an(), entity.cz(), pos.x, pos.y, pos.z, entity.dG(), entity.dE(), entity.am(), 0, entity.dr(), yaw
      );
   }

   /**
    * Copies the stored pose into the armor stand before ar().c() collects its metadata, so new
    * viewers see the latest pose set through setRotation.
    */
   private ClientboundBundlePacket buildSpawnBundle() {
      if (this.equipmentSlot == EnumItemSlot.a) {
         this.armorStand.d((Vector3f)this.armorStandPoseItem.b());
      } else {
         this.armorStand.a((Vector3f)this.armorStandPoseItem.b());
      }

      // Both spawn packets come before the mount packet, so clients know both entities when they
      // are told one rides the other; the bundle keeps this order.
      PacketPlayOutSpawnEntity armorStandSpawn = createSpawnPacket(this.armorStand, this.headPos, (double)this.armorStand.ba);
      PacketPlayOutEntityMetadata armorStandMetadata = new PacketPlayOutEntityMetadata(this.armorStand.an(), this.armorStand.ar().c());
      PacketPlayOutSpawnEntity areaCloudSpawn = createSpawnPacket(this.areaCloud, this.bodyPos, (double)0.0F);
      PacketPlayOutEntityMetadata areaCloudMetadata = new PacketPlayOutEntityMetadata(this.areaCloud.an(), this.areaCloud.ar().c());
      // the armor stand rides the area effect cloud
      this.areaCloud.p = ImmutableList.of(this.armorStand);
      // Built after p is assigned, so the packet lists the armor stand as the cloud's passenger.
      PacketPlayOutMount mountPacket = new PacketPlayOutMount(this.areaCloud);
      return new ClientboundBundlePacket(List.of(armorStandSpawn, armorStandMetadata, areaCloudSpawn, areaCloudMetadata, mountPacket));
   }

   /**
    * Builds one bundle and sends that same object to each viewer whose shouldShow() is true; the
    * other viewers get nothing on this call.
    */
   @Override
   public void sendPlayerInfo(List viewers) {
      ClientboundBundlePacket bundle = this.buildSpawnBundle();

      for (int ci = 0; ci < viewers.size(); ci++) {
         PlayerTracker viewer = (PlayerTracker)viewers.get(ci);
         if (viewer.shouldShow()) {
            this.sendPacket(viewer, bundle);
         }
      }
   }

   /**
    * Builds a fresh bundle on every call and sends it without a shouldShow() check.
    */
   @Override
   public void addViewer(PlayerTracker viewer) {
      this.sendPacket(viewer, this.buildSpawnBundle());
   }

   /**
    * Sends the shared destroy packet to the viewer's player, also without a shouldShow() check.
    */
   @Override
   public void removeViewer(PlayerTracker viewer) {
      this.sendPacket(viewer.player, this.destroyPacket);
   }

   /**
    * Sends the sentPackets variant for modelData, whose item is built with invisible false and so
    * uses this.color, to each viewer whose shouldShow() is true.
    */
   @Override
   public void sendDestroy(List viewers, int modelData) {
      PacketPlayOutEntityEquipment equipment = this.getCachedEquipment(modelData);

      for (int vi = 0; vi < viewers.size(); vi++) {
         PlayerTracker viewer = (PlayerTracker)viewers.get(vi);
         if (viewer.shouldShow()) {
            this.sendPacket(viewer.player, equipment);
         }
      }
   }

   /**
    * The same sentPackets variant as sendDestroy, but for one viewer.
    */
   @Override
   public void spawnFor(PlayerTracker viewer, int modelData) {
      PacketPlayOutEntityEquipment equipment = this.getCachedEquipment(modelData);
      if (viewer.shouldShow()) {
         this.sendPacket(viewer.player, equipment);
      }
   }

   /**
    * Uses the other cache, pendingPackets, whose items are built with invisible true and so carry
    * the fixed colour value instead of this.color.
    */
   @Override
   public void sendSpawn(List viewers, int modelData) {
      PacketPlayOutEntityEquipment equipment = this.getCachedDefaultEquipment(modelData);

      for (int vi = 0; vi < viewers.size(); vi++) {
         PlayerTracker viewer = (PlayerTracker)viewers.get(vi);
         if (viewer.shouldShow()) {
            this.sendPacket(viewer.player, equipment);
         }
      }
   }

   /**
    * Puts any given item into the disguise slot. Six components are removed from the asNMSCopy
    * result before sending, and a new packet is built on every call rather than cached.
    */
   @Override
   public void sendEquipment(@Nullable Player player, List viewers, ItemStack item) {
      net.minecraft.world.item.ItemStack itemNMS = CraftItemStack.asNMSCopy(item);
      itemNMS.c(DataComponents.h);
      itemNMS.c(DataComponents.g);
      itemNMS.c(DataComponents.i);
      itemNMS.c(DataComponents.n);
      itemNMS.c(DataComponents.W);
      itemNMS.c(DataComponents.b);
      List<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>> list = new ArrayList<>();
      list.add(new Pair<>(this.equipmentSlot, itemNMS));
      PacketPlayOutEntityEquipment equipment = new PacketPlayOutEntityEquipment(this.armorStand.an(), list);

      for (int vi = 0; vi < viewers.size(); vi++) {
         PlayerTracker viewer = (PlayerTracker)viewers.get(vi);
         if (viewer.shouldShow()) {
            this.sendPacket(viewer.player, equipment);
         }
      }
   }

   /**
    * A modelData of -1 yields an air stack with no custom model data. Otherwise, the base is a
    * skull from playerSkin when showSecondLayer is on and a skin is set; if not, it is an Items.sk
    * stack coloured through its potion contents and, when enchanted, given Sharpness level 1. For
    * example, modelData 7 with no skin, invisible true and enchanted false gives an Items.sk stack
    * with the fixed colour and CustomModelData(7).
    */
   private net.minecraft.world.item.ItemStack createItemStack(int modelData, boolean invisible) {
      if (modelData == -1) {
         return CraftItemStack.asNMSCopy(new ItemStack(Material.AIR));
      } else {
         net.minecraft.world.item.ItemStack itemStack;
         if (this.showSecondLayer && this.playerSkin != null) {
            itemStack = CraftItemStack.asNMSCopy(EntityDisguise.createSkull(this.playerSkin));
         } else {
            itemStack = new net.minecraft.world.item.ItemStack(Items.sk, 1);
            if (invisible) {
               itemStack.b(DataComponents.G, new PotionContents(PotionContents.a.e(), Optional.of(16744062), PotionContents.a.d()));
            } else {
               itemStack.b(DataComponents.G, new PotionContents(PotionContents.a.e(), Optional.of(this.color), PotionContents.a.d()));
            }

            if (this.enchanted) {
               itemStack.a(CraftEnchantment.bukkitToMinecraftHolder(Enchantment.SHARPNESS), 1);
            }
         }

         itemStack.b(DataComponents.o, new CustomModelData(modelData));
         return itemStack;
      }
   }

   /**
    * On a miss, builds the packet once and stores it under modelData. Later calls with that number
    * return the same object, so changes made afterwards to color, enchanted or playerSkin do not
    * reach an entry already stored.
    */
   private PacketPlayOutEntityEquipment getCachedDefaultEquipment(int modelData) {
      PacketPlayOutEntityEquipment cachedEquipment = this.pendingPackets.get(modelData);
      if (cachedEquipment == null) {
         net.minecraft.world.item.ItemStack itemStack = this.createItemStack(modelData, true);
         List<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>> list = new ArrayList<>();
         list.add(new Pair<>(this.equipmentSlot, itemStack));
         cachedEquipment = new PacketPlayOutEntityEquipment(this.armorStand.an(), list);
         this.pendingPackets.put(modelData, cachedEquipment);
      }

      return cachedEquipment;
   }

   /**
    * Follows the same pattern with sentPackets and invisible false, so the two caches can hold
    * different items for one modelData.
    */
   private PacketPlayOutEntityEquipment getCachedEquipment(int modelData) {
      PacketPlayOutEntityEquipment cachedEquipment = this.sentPackets.get(modelData);
      if (cachedEquipment == null) {
         net.minecraft.world.item.ItemStack itemStack = this.createItemStack(modelData, false);
         List<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>> list = new ArrayList<>();
         list.add(new Pair<>(this.equipmentSlot, itemStack));
         cachedEquipment = new PacketPlayOutEntityEquipment(this.armorStand.an(), list);
         this.sentPackets.put(modelData, cachedEquipment);
      }

      return cachedEquipment;
   }

   @Override
   public void sendTeamUpdate(List viewers) {
      // hidden sends even with no viewers. needsSpawnUpdate is cleared only after a send, so a
      // pose set while no one watches goes out later.
      if (this.hidden || !viewers.isEmpty() && this.needsSpawnUpdate) {
         // Only the pose item is sent, and only to viewers that pass sendMetadata's filter.
         this.sendMetadata(viewers, this.armorStandWatchedItems);
         this.needsSpawnUpdate = false;
      }
   }

   /**
    * Nothing happens only when the disguise is not hidden, there are no viewers and neither dirty
    * flag is set. A first pass hands off to updateTrackers for smoothed positions. Any other pass
    * sends the current positions to viewers where both shouldShow() and isDanger() hold, then
    * clears both flags.
    */
   @Override
   public void sendAnimation(boolean first, @Nullable LivingEntity entity, List viewers) {
      if (this.hidden || !viewers.isEmpty() || this.positionDirty || this.rotationDirty) {
         if (first) {
            this.updateTrackers(viewers);
         } else {
            // Stored in lastYawByte after the loop, so the next pass can compare against it.
            byte headYaw = encodeYaw(this.location.getYaw());
            this.bundlePacket = null;

            for (int vi = 0; vi < viewers.size(); vi++) {
               PlayerTracker viewer = (PlayerTracker)viewers.get(vi);
               if (viewer.shouldShow() && viewer.isDanger()) {
                  // bodyPos fills the cloud parameter and headPos the armor stand parameter,
                  // matching the constructor, which read each from that entity.
                  this.onPositionChange(viewer, headYaw, this.bodyPos, this.headPos);
               }
            }

            this.lastYawByte = headYaw;
            this.positionDirty = false;
            this.rotationDirty = false;
         }
      }
   }

   /**
    * Sends the next positions rather than the current ones. rotationDirty is not cleared here,
    * so rotation may be sent again on the next pass.
    */
   public void updateTrackers(List<PlayerTracker> inTracking) {
      // The smoothed positions are advanced first, so the packets below carry the updated values.
      this.updateSmoothing();
      byte headYaw = encodeYaw(this.location.getYaw());
      this.bundlePacket = null;

      for (int ti = 0; ti < inTracking.size(); ti++) {
         PlayerTracker tracker = inTracking.get(ti);
         if (tracker.shouldShow() && tracker.isDanger()) {
            this.onPositionChange(tracker, headYaw, this.smoothedBody, this.smoothedHead);
         }
      }

      this.positionDirty = false;
   }

   /**
    * Fields are written in a fixed order: id, x, y, z, yaw, pitch, onGround. When relative is
    * false, no leading packet id is written. The 30 bytes are only the starting capacity, since
    * Netty's Unpooled.buffer grows as needed.
    */
   PacketDataSerializer createMovePacket(boolean relative, int id, double x, double y, double z, byte yaw, byte pitch, boolean onGround) {
      PacketDataSerializer buffer = new PacketDataSerializer(Unpooled.buffer(30));
      if (relative) {
         buffer.k(PacketIds.spawnEntityPacketId);
      }

      buffer.c(id);
      buffer.a(x);
      buffer.a(y);
      buffer.a(z);
      buffer.k(yaw);
      buffer.k(pitch);
      buffer.a(onGround);
      return buffer;
   }

   /**
    * Writes a leading packet id, then the entity id, then the items through writeItems, into a
    * RegistryFriendlyByteBuf created with IRegistryCustom.b.
    */
   PacketDataSerializer createMetadataPacket(int id, List<DataWatcher.Item<?>> items) {
      RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(new PacketDataSerializer(Unpooled.buffer(30)), IRegistryCustom.b);
      buffer.k(PacketIds.destroyPacketId);
      buffer.c(id);
      this.writeItems(items, buffer);
      return buffer;
   }

   @Override
   protected void onPositionChange(PlayerTracker tracker, byte headYaw, PositionData areaCloudPos, PositionData armorStandPos) {
      if (this.rotationDirty) {
         PacketDataSerializer packet = this.createMovePacket(true, this.entityId, armorStandPos.x, armorStandPos.y, armorStandPos.z, headYaw, (byte)0, false);
         this.sendRawPacket(tracker.player, packet);
      }

      if (this.positionDirty) {
         PacketDataSerializer packet = this.createMovePacket(true, this.ticks, areaCloudPos.x, areaCloudPos.y, areaCloudPos.z, (byte)0, (byte)0, false);
         this.sendRawPacket(tracker.player, packet);
      }
   }

   /**
    * With no viewers, the method returns before touching the flags, so a sneak change is written
    * into the item only on a later call that has viewers. Bit 0 is set with | 1 and cleared with &
    * -2 (every bit except the lowest); for example, flags 3 become 2 when not sneaking.
    */
   @Override
   public void updateSneakState(List viewers) {
      if (!viewers.isEmpty()) {
         if (this.sneaking) {
            this.areaCloudFlagsItem.a((byte)((Byte)this.areaCloudFlagsItem.b() | 1));
         } else {
            this.areaCloudFlagsItem.a((byte)((Byte)this.areaCloudFlagsItem.b() & -2));
         }

         this.sendMetadata(viewers, this.areaCloudWatchedItems);
      }
   }

   /**
    * Filters on isWarning() rather than the isDanger() used for movement, and builds a new buffer
    * for each matching viewer instead of sharing one.
    */
   private void sendMetadata(List<PlayerTracker> viewers, List<DataWatcher.Item<?>> items) {
      for (int vi = 0; vi < viewers.size(); vi++) {
         PlayerTracker viewer = viewers.get(vi);
         if (viewer.shouldShow() && viewer.isWarning()) {
            PacketDataSerializer packet = this.createMetadataPacket(this.entityId, items);
            this.sendRawPacket(viewer.player, packet);
         }
      }
   }

   /**
    * Sets the armor stand's GenericAttributes.s entry through f(...).a(1.0), then sends the values
    * from eS().c() under entityId to the joining player only.
    */
   @Override
   public void onViewerJoin(Player player) {
      this.armorStand.f(GenericAttributes.s).a(1.0);
      PacketPlayOutUpdateAttributes attributePacket = new PacketPlayOutUpdateAttributes(this.entityId, this.armorStand.eS().c());
      this.sendPacket(player, attributePacket);
   }

   /**
    * Overload for trackers that forwards the tracker's player to the same handler.
    */
   public void sendPacket(PlayerTracker tracker, Packet<?> packet) {
      PacketSender.getHandler().sendPacket(tracker.player, packet);
   }

   public void sendPacket(Player player, Packet<?> packet) {
      PacketSender.getHandler().sendPacket(player, packet);
   }

   /**
    * Raw buffers bypass the handler and go through PacketSender.sendRaw.
    */
   public void sendRawPacket(Player player, PacketDataSerializer packet) {
      PacketSender.sendRaw(player, packet);
   }

   /**
    * Each item is written in list order as a DataWatcher.c built from its a() and b() values, so
    * the one-item pose or flag list produces one entry before the marker.
    */
   public void writeItems(List<DataWatcher.Item<?>> items, RegistryFriendlyByteBuf buffer) {
      for (DataWatcher.Item item : items) {
         new DataWatcher.c(item.a().a(), item.a().b(), item.b()).a(buffer);
      }

      // end-of-metadata marker
      buffer.k(255);
   }

   private void logPacket(Packet<?> packet) {
      PacketRateCounter.increment(packet.getClass().getName());
      if (packet instanceof ClientboundBundlePacket) {
         ClientboundBundlePacket bundle = (ClientboundBundlePacket)packet;

         for (Packet subpacket : bundle.b()) {
            PacketRateCounter.increment(subpacket.getClass().getName());
         }
      }
   }

   private void logSerializer(PacketDataSerializer packet) {
      PacketRateCounter.increment(ArgUtils.getCallerTrace(3, 5));
   }

   /**
    * packet is cast to Packet, so passing anything else fails with ClassCastException.
    */
   @Override
   public void sendTo(Player player, Object packet) {
      this.sendPacket(player, (Packet<?>)packet);
   }
}
