/*
 * Implements EntityBridge for v1_21 by casting Bukkit objects to their CraftBukkit handles, then
 * either changing the handle directly or building client packets by hand. Changes reach clients by
 * one of three routes: ProtocolLibrary packets sent to nearby players, PacketSender helpers (to
 * one player or to an entity's trackers), or the world's ChunkProviderServer followed by the
 * player's own connection. Three internals are found once by type through ReflectionUtil: the size
 * field, the arrow pickup method and the entity flags watcher. The casts assume each argument is a
 * CraftBukkit implementation.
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
import java.util.Collection;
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
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;

@NmsImplementation(type = EntityBridge.class, version = Version.v1_21)
public class EntityPacketAdapter implements EntityBridge {
    /**
     * Shared list with one pair per EnumItemSlot, each holding the air item. It is filled in the
     * static block below and reused by every clearEquipment packet, so it must not be changed per
     * call.
     */
    static List<Pair<EnumItemSlot, ItemStack>> emptyEquipment = new ArrayList<>();
    static ItemStack emptyItem = CraftMagicNumbers.getItem(Material.AIR).w();

    static {
        // Covers every slot value, so a packet built from this list blanks all slots at once.
        for (EnumItemSlot slot : EnumItemSlot.values()) {
            emptyEquipment.add(new Pair<>(slot, emptyItem));
        }
    }

    @Override
    public void setHeadYaw(Entity entity, float yaw) {
        // Returns early when the handle's dE() already equals the requested yaw, so a repeated
        // call sends no packet.
        if (((CraftEntity) entity).getHandle().dE() == yaw) {
            return;
        }
        ((CraftEntity) entity).getHandle().t(yaw);

        // Armor stands get only the server-side change and no head rotation packet.
        if (entity.getType() != EntityType.ARMOR_STAND) {
            PacketContainer packet = ProtocolLibrary.getProtocolManager().createPacket(PacketType.Play.Server.ENTITY_HEAD_ROTATION);
            packet.getIntegers().write(0, entity.getEntityId());
            // Maps degrees to a 256-step byte. For example, 90 becomes 64. 180 becomes 128, which
            // narrows to -128, and 270 becomes 192, which narrows to -64.
            packet.getBytes().write(0, (byte)(yaw * 256.0F / 360.0F));
            // Only players that BlockPermissions returns for radius 25 around the entity receive
            // the packet.
            final Collection<Player> players = BlockPermissions.getNearbyPlayers(entity.getLocation(), 25);
            for (final Player pl : players) {
                PacketSender.sendPacket(pl, packet);
            }
        }
    }

    @Override
    public float getHeadYaw(Entity entity) {
        return ((CraftEntity) entity).getHandle().ct();
    }

    @Override
    public float getYaw(Entity entity) {
        // Living entities read the aY field of the living handle, and all other entities use dE(),
        // the same call setHeadYaw compares against.
        if (entity instanceof LivingEntity) {
            return ((CraftLivingEntity) entity).getHandle().aY;
        } else {
            return ((CraftEntity) entity).getHandle().dE();
        }
    }

    @Override
    public void setYaw(Entity entity, float yaw) {
        ((CraftEntity) entity).getHandle().p(yaw);
    }

    @Override
    public void setFlagAndRefresh(Entity entity, boolean flag) {
        ((CraftEntity) entity).getHandle().k(flag);
        // The flag change is on the server side only, so the metadata is sent right away to update
        // viewers.
        sendMetadata(entity);
    }

    @Override
    public void sendMetadata(Entity entity) {
        net.minecraft.world.entity.Entity nmsEntity = ((CraftEntity) entity).getHandle();
        // Built from the handle's an() value and the ar().c() entries, then delivered twice:
        // through the world's ChunkProviderServer and through PacketSender to the trackers.
        final PacketPlayOutEntityMetadata packetMetadata = new PacketPlayOutEntityMetadata(nmsEntity.an(), nmsEntity.ar().c());
        ((ChunkProviderServer) nmsEntity.dO().N()).a.a(nmsEntity, packetMetadata);
        PacketSender.getHandler().sendToTrackersRaw(nmsEntity, (Packet) packetMetadata);
    }

    @Override
    public void setAttributeValue(Entity entity, float value) {
        ((CraftLivingEntity) entity).getHandle().f(GenericAttributes.B).a(value);
    }

    @Override
    public void setBoxSize(Entity entity, double x, double y, double z) {
        // Centres the box on the entity's X and Z, with its base at the entity's Y. For example,
        // size 2,3,1 at (10,64,5) gives (9,64,4.5) to (11,67,5.5).
        net.minecraft.world.phys.AxisAlignedBB aabb = new net.minecraft.world.phys.AxisAlignedBB(
                entity.getLocation().getX() - x / 2, entity.getLocation().getY(), entity.getLocation().getZ() - z /2,
                entity.getLocation().getX() + x / 2, entity.getLocation().getY() + y, entity.getLocation().getZ() + z / 2);

        ((CraftEntity) entity).getHandle().a(aabb);
    }

    /**
     * Takes the bounds as absolute coordinates in lo/hi pairs per axis and reorders them into the
     * constructor's min-corner then max-corner order.
     */
    @Override
    public void setBoundingBox(Entity entity, double loX, double hiX, double loY, double hiY, double loZ, double hiZ) {
        ((CraftEntity) entity).getHandle().a(new net.minecraft.world.phys.AxisAlignedBB(
                loX, loY, loZ, hiX, hiY, hiZ));
    }

    @Override
    public void teleport(Entity entity, double x, double y, double z, float yaw, float pitch, boolean clearCallback) {
        net.minecraft.world.entity.Entity nmsEntity = ((CraftEntity) entity).getHandle();
        // When requested, EntityInLevelCallback.a is installed before the move, so the move runs
        // with that callback in place.
        if (clearCallback) {
            nmsEntity.a(EntityInLevelCallback.a);
        }
        nmsEntity.a(x, y, z, yaw, pitch);
        // The yaw is applied again through o() after the combined position and rotation call.
        nmsEntity.o(yaw);
    }

    @Override
    public void setPosition(Entity entity, double x, double y, double z) {
        ((CraftEntity) entity).getHandle().h(x, y, z);
    }

    @Override
    public void clearLevelCallback(Entity entity) {
        ((CraftEntity) entity).getHandle().a(EntityInLevelCallback.a);
    }

    @Override
    public void setAware(Mob mob, boolean aware) {
        ((CraftMob) mob).getHandle().aware = aware;
    }

    /**
     * Instance field, resolved when each adapter is created: the first field on Entity whose type
     * is EntitySize. A null result makes setDimensions throw.
     */
    Field sizeField = ReflectionUtil.findFieldByType(net.minecraft.world.entity.Entity.class, EntitySize.class);

    @Override
    public void setDimensions(Entity entity, float width, float height) {
        if (sizeField != null) {
            final net.minecraft.world.entity.Entity nmsEntity = ((CraftEntity) entity).getHandle();
            // Keeps the handle's existing cL() value and builds attachments from the new width and
            // height.
            final EntitySize newDimensions = new EntitySize(width, height, nmsEntity.cL(), EntityAttachments.a(width, height), true);
            ReflectionUtil.setFieldValue(sizeField, nmsEntity, newDimensions);
            // Runs only after the size field has been replaced, so c() receives the dm() result
            // computed with the new dimensions.
            nmsEntity.c(nmsEntity.dm());
            return;
        }
        throw new RuntimeException("Can't set entity dimensions");
    }

    @Override
    public boolean isMob(Entity entity) {
        // True only for the CraftMob implementation class, so players and other non-mob entities
        // give false.
        return entity instanceof CraftMob;
    }

    @Override
    public void sendEntityDestroy(Player player, int entityId) {
        PacketPlayOutEntityDestroy packet = new PacketPlayOutEntityDestroy(entityId);
        PacketSender.getHandler().sendPacket(player, (Packet) packet);
    }

    @Override
    public void sendEntitiesDestroy(Player player, int ...entityIds) {
        // Sends one packet for all the ids. An empty varargs call still sends a packet with no
        // ids.
        PacketPlayOutEntityDestroy packet = new PacketPlayOutEntityDestroy(entityIds);
        PacketSender.getHandler().sendPacket(player, (Packet) packet);
    }

    /**
     * The first method on EntityArrow that returns an ItemStack (index 0). The static block below
     * logs once at class load when none is found.
     */
    static Method pickupItemMethod = ReflectionUtil.findMethodByReturnType(EntityArrow.class, ItemStack.class, 0);

    static {
        if (pickupItemMethod == null) {
            ConsoleLog.error("Failed to find AbstractArrow getPickupItem method.");
        }
    }

    @Override
    public org.bukkit.inventory.ItemStack getArrowItem(Projectile projectile) {
        // Returns null in three cases: the lookup failed, the projectile is not a CraftArrow, or
        // the reflective call throws. In the last case the stack trace is printed first.
        if (pickupItemMethod == null) {
            return null;
        }
        if (projectile instanceof CraftArrow) {
            CraftArrow craftArrow = (CraftArrow) projectile;
            try {
                EntityTippedArrow arrow = craftArrow.getHandle();
                return CraftItemStack.asBukkitCopy((ItemStack) pickupItemMethod.invoke(arrow));
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void sendEntityEvent(Entity entity, byte state) {
        net.minecraft.world.entity.Entity mcEntity = ((CraftEntity) entity).getHandle();
        // Hands the state byte to the world's a() method together with the handle.
        mcEntity.dO().a(mcEntity, state);
    }

    @Override
    public int spawnShulker(Location location) {
        final WorldServer world = ((CraftWorld) location.getWorld()).getHandle();
        // The shulker is created and configured only to supply packet data. This method never adds
        // it to the world.
        final EntityShulker shulker = new EntityShulker(EntityTypes.aK, world);
        shulker.a_(location.getX(), location.getY(), location.getZ());
        shulker.k(true);
        shulker.f(true);
        shulker.n(true);
        shulker.i(Vec3D.b);
        shulker.j(true);

        // The spawn packet is built from the shulker's current position and rotation values. The 0
        // is passed as a fixed data argument.
        PacketPlayOutSpawnEntity packet1 = new PacketPlayOutSpawnEntity(shulker.an(), shulker.cz(), shulker.dn().a(),
                    shulker.dn().b(), shulker.dn().c(), shulker.dG(), shulker.ct(),
                    shulker.am(), 0, shulker.dr(), shulker.ct());
        // Metadata comes from ar().b() rather than the ar().c() used in sendMetadata.
        List<DataWatcher.c<?>> dataWatcherList = shulker.ar().b();
        PacketPlayOutEntityMetadata packet2 =
                    new PacketPlayOutEntityMetadata(shulker.an(), dataWatcherList);
        for (EntityPlayer player : world.x()) {
            // Only players in the same world whose f() distance to the shulker is under 128
            // receive the spawn packet and the metadata packet, in that order.
            if (player.f(shulker) < 128.0f) {
                player.c.b(packet1);
                player.c.b(packet2);
            }
        }
        // Returns the same an() value that both packets were built with.
        return shulker.an();
    }

    @Override
    public void sendAttributeUpdate(Player player, org.bukkit.entity.LivingEntity livingEntity) {
        EntityLiving entityLiving = ((CraftLivingEntity) livingEntity).getHandle();
        // This changes the live attribute on the server before the packet is built, so the packet
        // carries the new value. Only the given player is sent the packet.
        entityLiving.f(GenericAttributes.s).a(1.0);
        PacketPlayOutUpdateAttributes updateAttributes =
                new PacketPlayOutUpdateAttributes(entityLiving.an(), entityLiving.eS().c());
        PacketSender.getHandler().sendPacket(player, (Packet) updateAttributes);
    }

    /**
     * Instance field: the first static DataWatcherObject declared on Entity. Both invisibility
     * methods read and write bit 5 of its byte.
     */
    DataWatcherObject<Byte> flagsWatcher =
            ReflectionUtil.getStaticFieldByType(net.minecraft.world.entity.Entity.class, DataWatcherObject.class, 0);

    @Override
    public void setInvisibleInPacket(PacketEvent packetEvent, boolean invisible) {
        PacketContainer packet = packetEvent.getPacket();
        // Resolves the packet's entity in the receiving player's world. It must be a living
        // entity, or the cast fails.
        EntityLiving livingEntity = ((CraftLivingEntity) packet.getEntityModifier(packetEvent.getPlayer().getWorld())
                .read(0)).getHandle();
        PacketPlayOutEntityMetadata packetMetadata = (PacketPlayOutEntityMetadata) packet.getHandle();
        List<DataWatcher.c<?>> list = packetMetadata.e();
        // An empty entry list is left untouched, so no flags entry is added.
        if (list.isEmpty()) {
            return;
        }
        // Starts from the entity's current flags byte and changes only bit 5, so the other flag
        // bits keep their server values.
        DataWatcher.c<?> clone = DataWatcher.c.a(flagsWatcher, updateBit(invisible,
                livingEntity.ar().a(flagsWatcher), 5));
        for (int i = 0; i < list.size(); i++) {
            // Replaces the first entry whose a() is 0, and the return after it skips the append
            // below. Otherwise the clone is added at the end.
            if (list.get(i).a() == 0) {
                try {
                    list.set(i, clone);
                } catch (UnsupportedOperationException e) {
                    // Immutable list: only a discarded copy gets the new value
                    new ArrayList<>(packetMetadata.e()).set(i, clone);
                }
                return;
            }
        }
        list.add(clone);
    }

    @Override
    public void setInvisible(LivingEntity livingEntity, boolean invisible) {
        EntityLiving entityLiving = ((CraftLivingEntity) livingEntity).getHandle();
        // Sends trackers a metadata packet with only the flags entry. The entity's own stored
        // flags are read but never written.
        PacketSender.getHandler().sendToTrackersRaw(entityLiving, new PacketPlayOutEntityMetadata(entityLiving.an(),
                List.of(DataWatcher.c.a(flagsWatcher, updateBit(invisible, entityLiving.ar().a(flagsWatcher), 5)))));
    }

    /**
     * Sets or clears one bit. For example, updateBit(true, 0x01, 5) uses mask 0x20 and returns
     * 0x21, and updateBit(false, 0x21, 5) returns 0x01.
     */
    private byte updateBit(boolean enable, byte input, int bit) {
        byte mask = (byte) (1 << bit);
        if (enable) {
            input |= mask;
        } else {
            input &= (byte) ~mask;
        }
        return input;
    }

    @Override
    public void clearEquipment(Player player) {
        final EntityPlayer ep = ((CraftPlayer) player).getHandle();
        PacketPlayOutEntityEquipment packet = new PacketPlayOutEntityEquipment(player.getEntityId(), emptyEquipment);
        // Only this blanking packet is marked as cached. The one from sendEquipment is not.
        PacketSender.markCached(packet, true);
        ((ChunkProviderServer) ep.dO().N()).a.a(ep, packet);
        // Sent through the chunk provider and also straight to the player's own connection.
        ep.c.b(packet);
    }

    @Override
    public void sendEquipment(Player player) {
        final EntityPlayer ep = ((CraftPlayer) player).getHandle();
        List<Pair<EnumItemSlot, ItemStack>> equipment = new ArrayList<>();
        for (EnumItemSlot slot : EnumItemSlot.values()) {
            // Reads each slot's current item from the handle, so this restores the real equipment
            // that clearEquipment blanked.
            ItemStack item = ep.a(slot);
            equipment.add(new Pair<>(slot, item));
        }
        PacketPlayOutEntityEquipment packet = new PacketPlayOutEntityEquipment(player.getEntityId(), equipment);
        ((ChunkProviderServer) ep.dO().N()).a.a(ep, packet);
        ep.c.b(packet);
    }
}
