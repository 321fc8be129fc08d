/*
 * Implements EntityBridge by casting Bukkit objects to their CraftBukkit handles and either
 * changing the server-side entity directly or building protocol packets. Packets go to a single
 * player, to the entity's trackers, or to players near a location, depending on the method. Some
 * server members are found by reflection when the class or instance is set up: the EntitySize
 * field, the arrow pickup-item method and the byte flags DataWatcherObject. Methods that need them
 * throw an exception, return null or use that key. A static all-air equipment list is built once
 * and shared by every clearEquipment call, and sendEquipment later sends the real items again.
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
import org.bukkit.craftbukkit.v1_20_R4.CraftWorld;
import org.bukkit.craftbukkit.v1_20_R4.entity.CraftArrow;
import org.bukkit.craftbukkit.v1_20_R4.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_20_R4.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_20_R4.entity.CraftMob;
import org.bukkit.craftbukkit.v1_20_R4.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_20_R4.inventory.CraftItemStack;
import org.bukkit.craftbukkit.v1_20_R4.util.CraftMagicNumbers;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;

@NmsImplementation(type = EntityBridge.class, version = Version.v1_20_6)
public class EntityBridgeImpl implements EntityBridge {
    static ItemStack AIR_STACK = CraftMagicNumbers.getItem(Material.AIR).w();
    /**
     * Holds one pair per EnumItemSlot, and every pair holds the same AIR_STACK. The list is filled
     * once by the static block below.
     */
    static List<Pair<EnumItemSlot, ItemStack>> emptySlotList = new ArrayList<>();
    static {
        for (EnumItemSlot slot:EnumItemSlot.values()) {
            emptySlotList.add(new Pair<>(slot, AIR_STACK));
        }
    }

    @Override
    public void setHeadYaw(org.bukkit.entity.Entity entity, float headYaw) {
        // Returns early when the handle's dF() value already equals the requested value, so
        // neither the change nor the packet is repeated.
        if (((CraftEntity) entity).getHandle().dF() == headYaw) return;
        ((CraftEntity) entity).getHandle().r(headYaw);
        // Armor stands get the server-side change but no head-rotation packet.
        if (entity.getType() != EntityType.ARMOR_STAND) {
            PacketContainer packet = ProtocolLibrary.getProtocolManager()
                    .createPacket(PacketType.Play.Server.ENTITY_HEAD_ROTATION);
            packet.getIntegers().write(0, entity.getEntityId());
            // Converts degrees to the protocol's 256 steps per turn, e.g. 90 gives 64 and 270
            // gives 192, which the byte cast stores as -64 with the same bits.
            packet.getBytes().write(0, (byte) (headYaw * 256 / 360));
            // Sends only to the players that getNearbyPlayers returns for the entity's location
            // with radius argument 25, not to every tracker.
            for (Player player:BlockPermissions.getNearbyPlayers(entity.getLocation(), 25)) {
                PacketSender.sendPacket(player, packet);
            }
        }
    }

    @Override
    public float getHeadYaw(org.bukkit.entity.Entity entity) {
        return ((CraftEntity) entity).getHandle().cs();
    }

    @Override
    public float getYaw(org.bukkit.entity.Entity entity) {
        if (entity instanceof LivingEntity)
            return ((CraftLivingEntity) entity).getHandle().aY;
        return ((CraftEntity) entity).getHandle().dF();
    }

    @Override
    public void setYaw(org.bukkit.entity.Entity entity, float yaw) {
        ((CraftEntity) entity).getHandle().o(yaw);
    }

    @Override
    public void setFlagAndRefresh(org.bukkit.entity.Entity entity, boolean flag) {
        ((CraftEntity) entity).getHandle().k(flag);
        // Sends the metadata straight away so that viewers see the change made by k(flag).
        sendMetadata(entity);
    }

    @Override
    public void sendMetadata(org.bukkit.entity.Entity entity) {
        Entity handle = ((CraftEntity) entity).getHandle();
        // Builds the packet from the handle's current watcher entries and then hands the same
        // packet to two send paths: the chunk provider's field and PacketSender's raw tracker
        // send.
        var packet = new PacketPlayOutEntityMetadata(handle.al(), handle.ap().c());
        ((ChunkProviderServer) handle.dP().N()).a.a(handle, packet);
        PacketSender.getHandler().sendToTrackersRaw(handle, packet);
    }

    @Override
    public void setAttributeValue(org.bukkit.entity.Entity entity, float value) {
        ((CraftLivingEntity) entity).getHandle().f(GenericAttributes.v).a(value);
    }

    @Override
    public void setBoxSize(org.bukkit.entity.Entity entity, double xSize, double ySize, double zSize) {
        ((CraftEntity) entity).getHandle().a(new AxisAlignedBB(
                entity.getLocation().getX()-xSize/2,
                entity.getLocation().getY(),
                entity.getLocation().getZ()-zSize/2,
                entity.getLocation().getX()+xSize/2,
                entity.getLocation().getY()+ySize,
                entity.getLocation().getZ()+zSize/2
        ));
    }

    @Override
    public void setBoundingBox(org.bukkit.entity.Entity entity, double minX, double maxX, double minY, double maxY, double minZ, double maxZ) {
        ((CraftEntity) entity).getHandle().a(new AxisAlignedBB(
                minX, minY, minZ,
                maxX, maxY, maxZ
        ));
    }

    @Override
    public void teleport(org.bukkit.entity.Entity entity, double x, double y, double z, float yaw, float pitch, boolean doPackets) {
        var handle = ((CraftEntity) entity).getHandle();
        // doPackets only decides whether the level callback is replaced with
        // EntityInLevelCallback.a first; the move and the n(yaw) call happen in both cases.
        if (doPackets) {
            handle.a(EntityInLevelCallback.a);
        }
        handle.a(x, y, z, yaw, pitch);
        handle.n(yaw);
    }

    @Override
    public void setPosition(org.bukkit.entity.Entity entity, double x, double y, double z) {
        var handle = ((CraftEntity) entity).getHandle();
        handle.h(x, y, z);
    }

    @Override
    public void clearLevelCallback(org.bukkit.entity.Entity entity) {
        var handle = ((CraftEntity) entity).getHandle();
        handle.a(EntityInLevelCallback.a);
    }

    @Override
    public void setAware(org.bukkit.entity.Mob mob, boolean flag) {
        ((CraftMob) mob).getHandle().aware = flag;
    }

    @Override
    public void setDimensions(org.bukkit.entity.Entity entity, float width, float height) {
        // Depends on the reflective lookup below. If no EntitySize field was found, the method
        // throws instead of doing nothing silently.
        if (entitySizeField != null) {
            Entity handle = ((CraftEntity) entity).getHandle();
            // Writes a new EntitySize with the given width and height, keeping the handle's cL()
            // value and building attachments from the same width and height. The handle's b(dn())
            // call then runs with the new size in place.
            ReflectionUtil.setFieldValue(entitySizeField, handle, new EntitySize(width, height, handle.cL(), EntityAttachments.a(width, height), true));
            handle.b(handle.dn());
        } else {
            throw new RuntimeException("Can't set entity dimensions");
        }
    }

    /**
     * Initialized with the instance, so it is set before any method runs even though it is
     * declared after setDimensions. It takes the field of Entity that ReflectionUtil finds by the
     * EntitySize type.
     */
    Field entitySizeField = ReflectionUtil.findFieldByType(Entity.class, EntitySize.class);

    @Override
    public boolean isMob(org.bukkit.entity.Entity entity) {
        return entity instanceof CraftMob;
    }

    @Override
    public void sendEntityDestroy(Player player, int entityId) {
        PacketPlayOutEntityDestroy destroy = new PacketPlayOutEntityDestroy(entityId);
        PacketSender.getHandler().sendPacket(player, destroy);
    }

    @Override
    public void sendEntitiesDestroy(Player player, int... entityIds) {
        PacketPlayOutEntityDestroy destroy = new PacketPlayOutEntityDestroy(entityIds);
        PacketSender.getHandler().sendPacket(player, destroy);
    }

    static Method pickupItemMethod;

    static {
        // Takes the first method of EntityArrow (index 0) that returns ItemStack. If none is
        // found, a warning is logged and getArrowItem returns null for every call.
        pickupItemMethod = ReflectionUtil.findMethodByReturnType(EntityArrow.class, ItemStack.class, 0);
        if (pickupItemMethod == null) {
            ConsoleLog.warn("Failed to find AbstractArrow getPickupItem method.");
        }
    }

    @Override
    public org.bukkit.inventory.ItemStack getArrowItem(Projectile projectile) {
        // Returns null in three cases: when the method lookup failed, when the projectile is not a
        // CraftArrow, and when the reflective call throws, in which case the stack trace is
        // printed.
        if (pickupItemMethod == null) return null;
        if (projectile instanceof CraftArrow bukkit) {
            try {
                EntityTippedArrow handle = bukkit.getHandle();
                // The server stack returned by the reflective call is converted with asBukkitCopy
                // before it is handed back.
                return CraftItemStack.asBukkitCopy((ItemStack) pickupItemMethod.invoke(handle));
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Override
    public void sendEntityEvent(org.bukkit.entity.Entity entity, byte internalState) {
        Entity handle = ((CraftEntity) entity).getHandle();
        // animateSpin relies on this path with the value 32 for armor stands.
        handle.dP().a(handle, internalState);
    }

    @Override
    public int spawnShulker(Location shulkerLocation) {
        WorldServer w = ((CraftWorld) shulkerLocation.getWorld()).getHandle();
        // The shulker is built and configured only in memory. This method adds it to no world and
        // makes it visible only through the two packets below.
        EntityShulker shulker = new EntityShulker(EntityTypes.aK, w);
        shulker.a_(shulkerLocation.getX(), shulkerLocation.getY(), shulkerLocation.getZ());
        shulker.k(true);
        shulker.f(true);
        shulker.n(true);
        shulker.h(Vec3D.b);
        shulker.j(true);
        PacketPlayOutSpawnEntity spawnShulker = new PacketPlayOutSpawnEntity(shulker);
        // Uses the full list of watcher values so the client receives every flag set above, not
        // just the values that changed.
        List<DataWatcher.c<?>> packedItems = shulker.ap().b();
        var shulkerMetaData = new PacketPlayOutEntityMetadata(shulker.al(), packedItems);
        for (var p : w.x()) {
            // Only players for whom p.f(shulker) is below 128 receive the spawn and metadata
            // packets. Players outside that bound, or arriving later, never see the shulker.
            if (p.f(shulker) < 128.0f) {
                p.c.b(spawnShulker);
                p.c.b(shulkerMetaData);
            }
        }
        // Returns the same al() value that keyed the metadata packet, so a caller can pass it to
        // sendEntityDestroy to remove the shulker from a client.
        return shulker.al();
    }

    @Override
    public void sendAttributeUpdate(Player player, LivingEntity entity) {
        EntityLiving handle = ((CraftLivingEntity) entity).getHandle();
        // Changes the server-side attribute value before sending, so the change persists and does
        // not exist only in the packet. The update goes only to the given player.
        handle.f(GenericAttributes.q).a(1f);
        var attributePacket = new PacketPlayOutUpdateAttributes(handle.al(), handle.eW().b());
        PacketSender.getHandler().sendPacket(player, attributePacket);
    }

    DataWatcherObject<Byte> invisibleFlagWatcher;

    {
        // Takes the first static DataWatcherObject field declared on Entity (index 0). Both
        // invisibility methods use it as the key of the byte whose bit 5 they change.
        invisibleFlagWatcher = ReflectionUtil.getStaticFieldByType(Entity.class, DataWatcherObject.class, 0);
    }

    @Override
    public void setInvisibleInPacket(PacketEvent event, boolean invisible) {
        PacketContainer packet = event.getPacket();
        // The packet's entity must be a CraftLivingEntity; any other entity fails this cast.
        Entity entityHandle = ((CraftLivingEntity) packet.getEntityModifier(event.getPlayer().getWorld()).read(0)).getHandle();
        PacketPlayOutEntityMetadata packetMetadata = (PacketPlayOutEntityMetadata) packet.getHandle();
        List<DataWatcher.c<?>> packedItems = packetMetadata.e();
        // An empty metadata list is left untouched, so the invisibility bit is added only to
        // packets that already carry data.
        if (!packedItems.isEmpty()) {
            // Starts from the entity's current server-side byte and changes only bit 5, so all
            // other flag bits keep their real values.
            DataWatcher.c<Byte> flagWatcherValue = DataWatcher.c.a(invisibleFlagWatcher,
                    withFlagBit(invisible, entityHandle.ap().a(invisibleFlagWatcher), 5));
            for (int i = 0; i < packedItems.size(); i++) {
                // The first packed item whose a() equals 0 is replaced and the method returns. If
                // no item matches, the new value is appended after the loop.
                if (packedItems.get(i).a() == 0) {
                    try {
                        packedItems.set(i, flagWatcherValue);
                    } catch (UnsupportedOperationException e) {
                        new ArrayList<>(packetMetadata.e()).set(i, flagWatcherValue);
                    }
                    return;
                }
            }
            packedItems.add(flagWatcherValue);
        }
    }

    @Override
    public void setInvisible(org.bukkit.entity.LivingEntity entity, boolean invisible) {
        Entity nmsEntity = ((CraftLivingEntity) entity).getHandle();
        // Sends only to trackers and never writes the changed byte back to the entity, so the
        // server-side flags stay as they were.
        PacketSender.getHandler().sendToTrackersRaw(nmsEntity, new PacketPlayOutEntityMetadata(nmsEntity.al(),
                List.of(DataWatcher.c.a(invisibleFlagWatcher,
                        withFlagBit(invisible, nmsEntity.ap().a(invisibleFlagWatcher), 5)))));
    }

    /**
     * Sets or clears one bit and leaves the rest unchanged. With index 5, the value 0x01 becomes
     * 0x21 when set, and 0x21 goes back to 0x01 when cleared.
     */
    private byte withFlagBit(boolean bool, byte dataWatcherItemByteS, int index) {
        if (bool) {
            return (byte) (dataWatcherItemByteS | (1 << index));
        } else {
            return (byte) (dataWatcherItemByteS & ~(1 << index));
        }
    }

    @Override
    public void clearEquipment(Player player) {
        EntityPlayer nms = ((CraftPlayer) player).getHandle();
        // Reuses the shared all-air list, so every slot appears empty whatever the player is
        // really holding.
        var packet = new PacketPlayOutEntityEquipment(player.getEntityId(), emptySlotList);
        PacketSender.markCached(packet, true);
        ((ChunkProviderServer) nms.dP().N()).a.a(nms, packet);
        nms.c.b(packet);
    }

    @Override
    public void sendEquipment(Player player) {
        EntityPlayer nms = ((CraftPlayer) player).getHandle();
        List<Pair<EnumItemSlot, ItemStack>> list = new ArrayList<>();
        // Reads each slot's current item from the handle, so this restores the real equipment
        // after clearEquipment has blanked it.
        for (EnumItemSlot slot : EnumItemSlot.values()) {
            var item = nms.a(slot);
            list.add(new Pair<>(slot, item));
        }
        var packet = new PacketPlayOutEntityEquipment(player.getEntityId(), list);
        ((ChunkProviderServer) nms.dP().N()).a.a(nms, packet);
        nms.c.b(packet);
    }
}
