/*
 * Implements EntityBridge for Version.v1_21_1 by working on the server entity handle behind each
 * Bukkit entity and by building or rewriting network packets. Setters change the handle, and some
 * also push the change to clients: setFlagAndRefresh goes through sendMetadata, setHeadYaw sends a
 * ProtocolLib head-rotation packet, and the invisibility methods patch the flags byte read through
 * flagsAccessor. airEquipment, entitySizeField, getPickupItemMethod and flagsAccessor are resolved
 * once and reused by later calls. Packets leave through PacketSender, the chunk provider's
 * tracker, or a player's c connection.
 */
package ia.command;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.mojang.datafixers.util.Pair;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.PacketPlayOutEntityDestroy;
import net.minecraft.network.protocol.game.PacketPlayOutEntityEquipment;
import net.minecraft.network.protocol.game.PacketPlayOutEntityMetadata;
import net.minecraft.network.protocol.game.PacketPlayOutSpawnEntity;
import net.minecraft.network.protocol.game.PacketPlayOutUpdateAttributes;
import net.minecraft.network.syncher.DataWatcher;
import net.minecraft.network.syncher.DataWatcherObject;
import net.minecraft.server.level.ChunkProviderServer;
import net.minecraft.server.level.EntityPlayer;
import net.minecraft.server.level.WorldServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityAttachments;
import net.minecraft.world.entity.EntityLiving;
import net.minecraft.world.entity.EntitySize;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EnumItemSlot;
import net.minecraft.world.entity.ai.attributes.GenericAttributes;
import net.minecraft.world.entity.monster.EntityShulker;
import net.minecraft.world.entity.projectile.EntityArrow;
import net.minecraft.world.entity.projectile.EntityTippedArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.entity.EntityInLevelCallback;
import net.minecraft.world.phys.AxisAlignedBB;
import net.minecraft.world.phys.Vec3D;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_21_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_21_R1.entity.CraftArrow;
import org.bukkit.craftbukkit.v1_21_R1.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_21_R1.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_21_R1.entity.CraftMob;
import org.bukkit.craftbukkit.v1_21_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_21_R1.inventory.CraftItemStack;
import org.bukkit.craftbukkit.v1_21_R1.util.CraftMagicNumbers;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;

@NmsImplementation(version = Version.v1_21_1, type = EntityBridge.class)
public class EntityPacketManager implements EntityBridge {
    /**
     * A single air item is created and shared by every pair in airEquipment.
     */
    static ItemStack airItem = CraftMagicNumbers.getItem(Material.AIR).w();
    static List<Pair<EnumItemSlot, ItemStack>> airEquipment = new ArrayList<>();

    static {
        // Adds one pair per EnumItemSlot value, so clearEquipment can blank every slot with one
        // packet.
        EnumItemSlot[] values = EnumItemSlot.values();
        for (EnumItemSlot value : values) {
            airEquipment.add(new Pair<>(value, airItem));
        }
    }

    /**
     * The field is found by its type, not its name; if nothing matches it stays null and
     * setDimensions throws.
     */
    Field entitySizeField = ReflectionUtil.findFieldByType(Entity.class, EntitySize.class);

    @Override
    public void setHeadYaw(org.bukkit.entity.Entity entity, float headYaw) {
        // The method returns before touching the handle or sending anything when dE() already
        // equals headYaw.
        if (((CraftEntity) entity).getHandle().dE() == headYaw) return;
        ((CraftEntity) entity).getHandle().t(headYaw);

        // Armor stands only get the handle update and no head-rotation packet.
        if (entity.getType() != EntityType.ARMOR_STAND) {
            PacketContainer packet = ProtocolLibrary.getProtocolManager().createPacket(PacketType.Play.Server.ENTITY_HEAD_ROTATION);
            packet.getIntegers().write(0, entity.getEntityId());
            // Degrees are scaled to a 256-step byte. For example, 90 gives 64, and 270 gives 192,
            // which the cast stores as -64.
            packet.getBytes().write(0, (byte) (headYaw * 256.0f / 360.0f));

            // Only players returned for a radius argument of 25 around the entity receive the
            // packet.
            for (Player p : BlockPermissions.getNearbyPlayers(entity.getLocation(), 25)) {
                PacketSender.sendPacket(p, packet);
            }
        }
    }

    @Override
    public float getHeadYaw(org.bukkit.entity.Entity entity) {
        return ((CraftEntity) entity).getHandle().ct();
    }

    @Override
    public float getYaw(org.bukkit.entity.Entity entity) {
        // Living entities answer from the aY field of their handle; any other entity uses dE().
        if (entity instanceof LivingEntity) {
            return ((CraftLivingEntity) entity).getHandle().aY;
        }
        return ((CraftEntity) entity).getHandle().dE();
    }

    @Override
    public void setYaw(org.bukkit.entity.Entity entity, float value) {
        ((CraftEntity) entity).getHandle().p(value);
    }

    @Override
    public void setFlagAndRefresh(org.bukkit.entity.Entity entity, boolean flag) {
        ((CraftEntity) entity).getHandle().k(flag);
        // Pushes the handle's metadata to clients right after k(flag), so the change does not wait
        // for the next regular sync.
        sendMetadata(entity);
    }

    @Override
    public void sendMetadata(org.bukkit.entity.Entity entity) {
        Entity entity1 = ((CraftEntity) entity).getHandle();
        // The packet is built from the handle's an() and the c() list of ar(), and is first given
        // to the chunk provider's a.a.
        PacketPlayOutEntityMetadata metadata = new PacketPlayOutEntityMetadata(entity1.an(), entity1.ar().c());
        ((ChunkProviderServer) (Object) entity1.dO().N()).a.a(entity1, metadata);
        // The same packet is then also passed to PacketSender's sendToTrackersRaw.
        PacketSender.getHandler().sendToTrackersRaw(entity1, metadata);
    }

    /**
     * The cast to CraftLivingEntity means a non-living entity throws ClassCastException; the value
     * goes into the attribute GenericAttributes.B.
     */
    @Override
    public void setAttributeValue(org.bukkit.entity.Entity entity, float value) {
        ((CraftLivingEntity) entity).getHandle().f(GenericAttributes.B).a(value);
    }

    /**
     * The box is centred on the entity's X and Z and starts at its Y. For example, location (10,
     * 64, 10) with sizes 2, 3, 2 gives a box from (9, 64, 9) to (11, 67, 11).
     */
    @Override
    public void setBoxSize(org.bukkit.entity.Entity entity, double sizeX, double sizeY, double sizeZ) {
        ((CraftEntity) entity).getHandle().a(new AxisAlignedBB(entity.getLocation().getX() - (sizeX / 2), entity.getLocation().getY(), entity.getLocation().getZ() - (sizeZ / 2), entity.getLocation().getX() + (sizeX / 2), entity.getLocation().getY() + sizeY, entity.getLocation().getZ() + (sizeZ / 2)));

    }

    /**
     * The arguments arrive as min/max per axis and are reordered into the constructor's (xMin,
     * yMin, zMin, xMax, yMax, zMax) order.
     */
    @Override
    public void setBoundingBox(org.bukkit.entity.Entity entity, double xMin, double xMax, double yMin, double yMax, double zMin, double zMax) {
        ((CraftEntity) entity).getHandle().a(new AxisAlignedBB(xMin, yMin, zMin, xMax, yMax, zMax));
    }

    @Override
    public void teleport(org.bukkit.entity.Entity entity, double x, double y, double z, float yaw, float pitch, boolean skipLevelCallbacks)  {
        Entity nms = ((CraftEntity) entity).getHandle();
        // When requested, EntityInLevelCallback.a replaces the handle's callback before the move,
        // and this method does not restore the previous callback.
        if(skipLevelCallbacks){
            nms.a(EntityInLevelCallback.a);
        }

        // After a(x, y, z, yaw, pitch) moves the handle, the yaw is also passed to o.
        nms.a(x, y, z, yaw, pitch);
        nms.o(yaw);
    }

    @Override
    public void setPosition(org.bukkit.entity.Entity entity, double x, double y, double z) {
        ((CraftEntity) entity).getHandle().h(x, y, z);
    }

    /**
     * Installs the same callback as teleport's skip branch, without moving the entity.
     */
    @Override
    public void clearLevelCallback(org.bukkit.entity.Entity entity) {
        ((CraftEntity) entity).getHandle().a(EntityInLevelCallback.a);
    }

    /**
     * Writes the aware field directly on the mob's handle.
     */
    @Override
    public void setAware(Mob entity, boolean flag) {
        ((CraftMob)entity).getHandle().aware = flag;
    }

    @Override
    public void setDimensions(org.bukkit.entity.Entity entity, float x, float y) {
        // entitySizeField is resolved when the instance is created; a null field makes every call
        // throw instead of silently doing nothing.
        if(entitySizeField != null){
            Entity nms = ((CraftEntity) entity).getHandle();
            // The new EntitySize takes x and y, keeps the handle's cL() value and builds
            // attachments from x and y; after the write, c(dm()) runs on the handle.
            ReflectionUtil.setFieldValue(entitySizeField, nms, new EntitySize(x, y, nms.cL(), EntityAttachments.a(x, y), true));
            nms.c(nms.dm());
        }else{
            throw new RuntimeException("Can't set entity dimensions");
        }
    }

    @Override
    public boolean isMob(org.bukkit.entity.Entity entity){
        // The check is against the CraftMob implementation class, not the Bukkit Mob interface.
        return entity instanceof CraftMob;
    }

    @Override
    public void sendEntityDestroy(Player to, int targetEntityId){
        // The single id is wrapped in a one-element array, so only player to receives this destroy
        // packet.
        PacketPlayOutEntityDestroy packet = new PacketPlayOutEntityDestroy(new int[]{targetEntityId});

        PacketSender.getHandler().sendPacket(to, packet);
    }

    @Override
    public void sendEntitiesDestroy(Player to, int... targetEntityIds){
        // The varargs array is passed as is; with no ids, a packet with an empty id array is still
        // sent.
        PacketPlayOutEntityDestroy packet = new PacketPlayOutEntityDestroy(targetEntityIds);

        PacketSender.getHandler().sendPacket(to, packet);
    }

    /**
     * Takes the first EntityArrow method whose return type is ItemStack (index 0); a missing match
     * is logged once by the static block below.
     */
    static Method getPickupItemMethod = ReflectionUtil.findMethodByReturnType(EntityArrow.class, ItemStack.class, 0);

    static {
        if (getPickupItemMethod == null) ConsoleLog.warn("Failed to find AbstractArrow getPickupItem method.");
    }

    @Override
    public org.bukkit.inventory.ItemStack getArrowItem(Projectile projectile){
        // Null is returned when the lookup failed, when the projectile is not a CraftArrow, or
        // when the call throws one of the caught exceptions.
        if (getPickupItemMethod == null) return null;

        if (projectile instanceof CraftArrow) {
            try {
                // Only the two reflective exceptions are caught; a ClassCastException from this
                // cast would propagate to the caller.
                EntityTippedArrow nmsEntity = (EntityTippedArrow) ((CraftArrow) projectile).getHandle();
                return CraftItemStack.asBukkitCopy((ItemStack) getPickupItemMethod.invoke(nmsEntity));
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Override
    public void sendEntityEvent(org.bukkit.entity.Entity entity, byte state){
        Entity nmsEntity = ((CraftEntity)entity).getHandle();
        // The entity and the state byte are handed to dO().a on the handle; no packet is built in
        // this method.
        nmsEntity.dO().a(nmsEntity, state);
    }

    // Spawns a packet-only shulker for players within range and returns its entity id
    @Override
    public int spawnShulker(Location location) {
        // The location's world must be a CraftWorld, or the cast throws.
        WorldServer nmsWorld = ((CraftWorld) location.getWorld()).getHandle();

        // Nothing in this method adds the shulker to nmsWorld; it only supplies values for the
        // packets built below.
        EntityShulker shulker = new EntityShulker(EntityTypes.aK, nmsWorld);

        // The a_, k, f, n, i and j calls configure the shulker before its values are copied into
        // the packets.
        shulker.a_(location.getX(), location.getY(), location.getZ());
        shulker.k(true);
        shulker.f(true);
        shulker.n(true);
        shulker.i(Vec3D.b);
        shulker.j(true);

        // Position comes from the three components of dn(), ct() is passed in two argument slots,
        // and the data argument is 0.
        PacketPlayOutSpawnEntity spawnEntity = new PacketPlayOutSpawnEntity(shulker.an(), shulker.cz(), shulker.dn().a(), shulker.dn().b(), shulker.dn().c(), shulker.dG(), shulker.ct(), shulker.am(), 0, shulker.dr(), shulker.ct());
        List dataWatcherList = shulker.ar().b();
        PacketPlayOutEntityMetadata metadata = new PacketPlayOutEntityMetadata(shulker.an(), dataWatcherList);
        // x() is cast through a raw List, so each element is used as an EntityPlayer without a
        // check.
        for(EntityPlayer player : (List<EntityPlayer>) (List) nmsWorld.x()){
            // Only players for which f(shulker) is below 128 get the spawn and metadata packets;
            // others never learn of this entity.
            if(player.f(shulker) < 128){
                player.c.b((Packet) spawnEntity);
                player.c.b((Packet) metadata);
            }
        }

        // Returns the same an() value placed in both packets, so it can later be passed to
        // sendEntityDestroy.
        return shulker.an();
    }

    @Override
    public void sendAttributeUpdate(Player to, LivingEntity living) {
        EntityLiving nms = ((CraftLivingEntity)living).getHandle();
        // Sets the attribute GenericAttributes.s to 1 on the server entity itself before the
        // packet is built, so the change stays on the handle even though only to is sent the
        // packet.
        nms.f(GenericAttributes.s).a(1);

        PacketPlayOutUpdateAttributes packetPlayOutUpdateAttributes = new PacketPlayOutUpdateAttributes(nms.an(), nms.eS().c());
        PacketSender.getHandler().sendPacket(to, packetPlayOutUpdateAttributes);
    }

    // entity flags byte; bit 5 is used for invisibility
    DataWatcherObject<Byte> flagsAccessor = ReflectionUtil.getStaticFieldByType(Entity.class, DataWatcherObject.class, 0);

    @Override
    public void setInvisibleInPacket(PacketEvent event, boolean invisible){
        // The event's packet must be an entity metadata packet whose entity is a living
        // CraftEntity, or one of the casts throws.
        PacketContainer packetContainer = event.getPacket();
        EntityLiving living = (EntityLiving) ((CraftEntity)packetContainer.getEntityModifier(event.getPlayer().getWorld()).read(0)).getHandle();
        PacketPlayOutEntityMetadata metaData = (PacketPlayOutEntityMetadata) packetContainer.getHandle();
        List<DataWatcher.c<?>> dataWatcherList = metaData.e();
        // Returns without adding a flags entry when the packet carries no metadata entries.
        if(dataWatcherList.isEmpty()) return;
        // The flags come from the server entity's current value, not from the packet, and only the
        // invisibility bit is changed.
        byte flags = living.ar().a(flagsAccessor);
        DataWatcher.c<Byte> item1 = DataWatcher.c.a(flagsAccessor, withFlagBit(invisible, flags, 5));
        // The loop replaces the first entry whose a() is 0 and then returns.
        for (int i = 0; i < dataWatcherList.size(); i++) {
            DataWatcher.c<?> item = dataWatcherList.get(i);
            if (item.a() != 0) continue;
            try {
                dataWatcherList.set(i, item1);
            } catch (UnsupportedOperationException e){
                ArrayList<DataWatcher.c<?>> cs = new ArrayList<>(metaData.e());
                cs.set(i, item1);
            }
            return;
        }
        // If no entry has a() equal to 0, the new flags entry is appended at the end.
        dataWatcherList.add(item1);
    }

    @Override
    public void setInvisible(LivingEntity entity, boolean invisible){
        EntityLiving entityLiving = ((CraftLivingEntity)entity).getHandle();
        // Sends a one-entry metadata packet to the entity's trackers; the server entity's own
        // flags are left unchanged.
        PacketSender.getHandler().sendToTrackersRaw(entityLiving, new PacketPlayOutEntityMetadata(entityLiving.an(), List.of(DataWatcher.c.a(flagsAccessor, withFlagBit(invisible, entityLiving.ar().a(flagsAccessor), 5)))));
    }

    /**
     * Sets or clears bit idx. For example, flags 0x01 with idx 5 gives 0x21 when b is true, and
     * 0x21 gives 0x01 when b is false.
     */
    private byte withFlagBit(boolean b, byte flags, int idx) {
        if (b) {
            return (byte) (flags | (1 << idx));
        } else {
            return (byte) (flags & ~(1 << idx));
        }
    }

    @Override
    public void clearEquipment(Player player) {
        EntityPlayer nms = ((CraftPlayer)player).getHandle();
        // Every slot is sent as air to the trackers and to the player's own connection, while the
        // server-side inventory stays unchanged. markCached is applied before either send.
        PacketPlayOutEntityEquipment playOutEntityEquipment = new PacketPlayOutEntityEquipment(player.getEntityId(), airEquipment);
        PacketSender.markCached(playOutEntityEquipment, true);
        ((ChunkProviderServer)(Object) nms.dO().N()).a.a(nms, playOutEntityEquipment);
        nms.c.b(playOutEntityEquipment);
    }

    @Override
    public void sendEquipment(Player player) {
        EntityPlayer nms = ((CraftPlayer)player).getHandle();
        // Rebuilds the real per-slot list from nms.a(slot) and sends it the same two ways, so
        // clients again see what a clearEquipment call hid.
        List<Pair<EnumItemSlot, ItemStack>> equipment = new ArrayList<>();
        EnumItemSlot[] values = EnumItemSlot.values();
        for (EnumItemSlot value : values) {
            equipment.add(new Pair<>(value, nms.a(value)));
        }
        PacketPlayOutEntityEquipment playOutEntityEquipment = new PacketPlayOutEntityEquipment(player.getEntityId(), equipment);
        ((ChunkProviderServer)(Object) nms.dO().N()).a.a(nms, playOutEntityEquipment);
        nms.c.b(playOutEntityEquipment);
    }
}
