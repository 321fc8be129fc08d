package ia.command;

import com.comphenix.protocol.events.PacketContainer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.Nullable;

/**
 * Abstract base for a client-side disguise entity that exists only as packets sent to viewers. It
 * keeps a cloned Location, raw body and head positions, smoothed copies of both, dirty flags and
 * two packet caches, while subclasses supply spawn, destroy, equipment, team, animation and send
 * logic. create finds a matching constructor once through ConstructorFinder and caches it.
 * bodyPos, headPos and the smoothed fields are never assigned here, so they must be set before
 * setPosition, the position getters or updateSmoothing run.
 */
public abstract class EntityDisguise<PacketT, EntityT, InfoPacketT> {
    public static final double HEIGHT_LARGE = 1.975;
    public static final double BODY_WIDTH = 0.562;
    public static final double SHOULDER_OFFSET = 0.4375;
    @Deprecated public static final double CROUCH_HEIGHT = 1.5375;
    public static final double STANDING_HEIGHT = 1.8;
    public static final double SITTING_HEIGHT = 0.9;
    public static final double CHEST_HEIGHT = 1.2;
    public static final double EYE_HEIGHT = 1.413;
    /**
     * Static and mutable, so shared by every disguise; smoothPosition divides each step by these,
     * so 3 moves a third of the way, while 0.68 passes the target: from 0 toward 1 it lands near
     * 1.47.
     */
    public static float bodySmoothing = 0.68f;
    public static float armSmoothing = 3f;
    /**
     * Both caches are emptied together by clearPacketCaches, which setColor and setEnchanted call.
     */
    protected final HashMap<Integer, InfoPacketT> sentPackets = new HashMap<>();
    protected final HashMap<Integer, InfoPacketT> pendingPackets = new HashMap<>();
    public boolean sneaking;
    protected PositionData smoothedBody, smoothedHead, smoothedArmBody, smoothedArmHead,
                                headPos, bodyPos;
    public int ticks;
    public int entityId;
    public Location location;
    protected byte lastYawByte;
    /**
     * All three flags start true, and markAllDirty sets them again, so a new or reset disguise
     * reports every part as dirty.
     */
    protected boolean positionDirty = true;
    protected boolean rotationDirty = true;
    protected boolean needsSpawnUpdate = true;
    public boolean hidden = false;
    @Nullable protected String playerSkin;
    protected final boolean showSecondLayer;
    protected boolean enchanted = false;
    protected int color = 0xFFFFFF;
    static Constructor<EntityDisguise> constructor;
    /**
     * The constructor lookup runs once and is cached statically; a missing constructor throws
     * RuntimeException, while a failing newInstance is logged and yields null, so callers must
     * check for null.
     */
    public static EntityDisguise create(Location location, EquipmentSlot slot, boolean hidden, boolean showSecondLayer) {
        if (constructor == null) {
            constructor = ConstructorFinder.findConstructor(EntityDisguise.class, false, new Class[] {Location.class, EquipmentSlot.class, boolean.class, boolean.class});
            if (constructor == null) {
                throw new RuntimeException("Failed to get constructor for the client entity.");
            }
        }
        try {
            EntityDisguise ce = constructor.newInstance(location, slot, hidden, showSecondLayer);
            // slot is assigned here whatever the subclass constructor does with its argument.
            ce.slot = slot;
            return ce;
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException ex) {
            ConsoleLog.error("Error getting constructor for ClientEntity", ex);
            return null;
        }
    }

    protected EntityDisguise(Location location, boolean showSecondLayer) {
        this.showSecondLayer = showSecondLayer;
        // Cloned so later setX or setYaw calls never touch the caller's Location; yaw and pitch
        // start at 0.
        this.location = location.clone();
        this.location.setPitch(0);
        this.location.setYaw(0);
    }

    protected static ItemStack createSkull(String str) {
        ItemStack skull = new ItemStack(Material.PLAYER_HEAD);
        if (skull.getType() == Material.PLAYER_HEAD) {
            // Strings over 16 characters go to the bridge's setItemKey; shorter ones are used as
            // an offline player's name. A null str throws NullPointerException at length().
            if (str.length() > 16) {
                ItemSlotSender.getBridge().setItemKey(skull, str);
            } else {
                SkullMeta meta = (SkullMeta) skull.getItemMeta();
                meta.setOwningPlayer(Bukkit.getOfflinePlayer(str));
                skull.setItemMeta(meta);
            }
        }
        return skull;
    }

    public void clearPacketCaches() {
        sentPackets.clear();
        pendingPackets.clear();
    }

    /**
     * Returns a fresh array on each call, which getEyePosition and getEyeLocation then change in
     * place.
     */
    public double[] getBodyPosition() {
        return new double[] {bodyPos.x, bodyPos.y, bodyPos.z};
    }

    public double[] getHeadPosition() {
        return new double[] {headPos.x, headPos.y, headPos.z};
    }

    public Location getLocation() {
        return location;
    }

    public double[] getEyePosition() {
        // A fixed offset: body y 64 gives eye y 65.413.
        double[] pos = getBodyPosition();
        pos[1] += EYE_HEIGHT;
        return pos;
    }

    public Location getEyeLocation() {
        double[] pos = getBodyPosition();
        pos[1] += EYE_HEIGHT;
        return new Location(location.getWorld(), pos[0], pos[1], pos[2]);
    }

    public double[] lerpEyeToHead(double progress) {
        double[] pos = getEyePosition();
        // Only the y and z of the sneak head point go to AngleMath.rotateYZ, together with pos and
        // progress; pos is returned after that call.
        double[] headPos = getSneakHeadPosition();
        AngleMath.rotateYZ(pos, headPos[1], headPos[2], progress);
        return pos;
    }
    /**
     * Gets the head position raised by CROUCH_HEIGHT
     * @return The head position array
     */
    public double[] getSneakHeadPosition() {
        // headPos already includes headYOffset, so the result is body y plus headYOffset plus
        // 1.5375.
        double[] pos = getHeadPosition();
        pos[1] += CROUCH_HEIGHT;
        return pos;
    }

    public abstract Vector getVelocity();

    public abstract void setRotation(float yaw, float pitch, float headYaw);

    public boolean setYaw(float yaw) {
        // Compared after byte encoding, so changes within one 1/256 turn are ignored: 10 and 11
        // both encode to 7 and return false, while 11.5 encodes to 8.
        if (encodeYaw(yaw) == encodeYaw(location.getYaw())) return false;
        location.setYaw(yaw);
        rotationDirty = true;
        return true;
    }

    public void setPositionOffset(double x, double y, double z, AbstractVecF offset) {
        setPosition(x + offset.x, y + offset.y, z + offset.z);
    }
    static double POSITION_EPSILON = 0.001; // ~1/1000 blocks
    static float ROTATION_EPSILON = 0.00001f;  // ~1/100000

    public static boolean isDoubleClose(double a, double b) {
        return AngleMath.absDouble(b - a) <= POSITION_EPSILON;
    }
    public static boolean isFloatClose(float a, float b) {
        return AngleMath.absFloat(b - a) <= ROTATION_EPSILON;
    }

    public void setPosition(double x, double y, double z) {
        // bodyPos changes only when some axis moves more than 0.001, so small steps add up from
        // the last stored point: from x 5, a move to 5.0008 is skipped and 5.0012 is applied.
        if (isDoubleClose(x, bodyPos.x) && isDoubleClose(y, bodyPos.y) && isDoubleClose(z, bodyPos.z)) return;
        bodyPos.set(x, y, z);
        // headYOffset stays 0 unless a subclass assigns it.
        headPos.set(x, y + headYOffset, z);

        location.setX(x);
        location.setY(y);
        location.setZ(z);
        positionDirty = true;
    }

    public void showToViewers(List<PlayerTracker> viewers, int bodyEntityId) {
        sendSpawn(viewers, bodyEntityId);
    }

    public void hideFromViewers(List<PlayerTracker> viewers, int bodyEntityId) {
        sendDestroy(viewers, bodyEntityId);
    }

    public abstract void sendPlayerInfo(List<PlayerTracker> viewers);

    public abstract void addViewer(PlayerTracker tracker);

    public abstract void removeViewer(PlayerTracker tracker);

    public abstract void sendDestroy(List<PlayerTracker> trackers, int bodyEntityId);

    public abstract void spawnFor(PlayerTracker viewer, int bodyEntityId);

    public abstract void sendSpawn(List<PlayerTracker> viewer, int bodyEntityId);

    public abstract void sendEquipment(@Nullable Player holder, List<PlayerTracker> viewers, ItemStack is);

    public abstract void sendTeamUpdate(List<PlayerTracker> viewer);

    public abstract void sendAnimation(boolean damageAnimation, @Nullable LivingEntity attacker, List<PlayerTracker> viewer);

    public void updateSmoothing() {
        // Each pass copies the raw position, blends it against the previous smoothed value, then
        // stores a copy as the new smoothed value; bodyPos and headPos are left unchanged.
        PositionData currentBody = bodyPos.copy();
        PositionData currentHead = headPos.copy();

        smoothPosition(currentBody, smoothedBody, bodySmoothing);
        smoothPosition(currentHead, smoothedHead, bodySmoothing);
        smoothedBody = currentBody.copy();
        smoothedHead = currentHead.copy();

        // Copied again because the first pass overwrote currentBody and currentHead; with
        // armSmoothing 3, a smoothed 0 and a raw 3 give 1.
        currentBody = bodyPos.copy();
        currentHead = headPos.copy();

        smoothPosition(currentBody, smoothedArmBody, armSmoothing);
        smoothPosition(currentHead, smoothedArmHead, armSmoothing);
        smoothedArmBody = currentBody.copy();
        smoothedArmHead = currentHead.copy();

    }

    protected void onPositionChange(PlayerTracker viewer, byte yawFloat, PositionData oldPos, PositionData newPos) {
    }

    public abstract void updateSneakState(List<PlayerTracker> trackers);

    public void onViewerJoin(Player player) {
    }
    public abstract void sendTo(Player player, PacketT packet);

    public static byte encodeYaw(float yaw) {
        // Truncates yaw*256/360 toward zero, then keeps the low byte: 90 gives 64, 270 gives 192
        // stored as -64, and 360 gives 256 stored as 0.
        return (byte) ((int) (yaw * 256f / 360f));
    }

    public void sendPacketTo(Player player, AbstractPacket packet) {
        packet.send(player);
    }

    public void sendPacketContainer(Player player, PacketContainer packetContainer) {
        PacketSender.sendPacketWithFlag(player, packetContainer, false);
    }

    public void sendEntityUpdate(List<PlayerTracker> trackers, LivingEntity entity) {
        // Lists the given entity as the only passenger of this disguise's entityId and sends the
        // packet only to trackers whose shouldShow() is true.
        MountPacket packet = new MountPacket();
        packet.setEntityId(entityId);
        packet.setPassengerIds(new int[] {entity.getEntityId()});
        for (int i = 0; i < trackers.size(); i++) {
            PlayerTracker pt = trackers.get(i);
            if (pt.shouldShow()) {
                sendPacketTo(pt.player, packet);
            }
        }
    }

    public void setSneaking(List<PlayerTracker> viewers, boolean newSneak) {
        // Returns early when nothing changes, so updateSneakState runs only on a transition.
        if (newSneak == sneaking) return;
        sneaking = newSneak;
        updateSneakState(viewers);
    }

    public void setPlayerSkin(@Nullable String playerSkin) {
        // Unlike setColor and setEnchanted, this leaves the packet caches and dirty flags
        // untouched.
        this.playerSkin = playerSkin;
    }

    public void markAllDirty() {
        needsSpawnUpdate = true;
        positionDirty = true;
        rotationDirty = true;
    }

    public void setColor(int color) {
        // The caches are cleared on every call, even when the color is unchanged.
        this.color = color;
        clearPacketCaches();
    }

    public int getColor() {
        return color;
    }

    public boolean getEnchanted() {
        return enchanted;
    }

    public void setEnchanted(boolean enchanted) {
        this.enchanted = enchanted;
        clearPacketCaches();
    }

    public static void smoothPosition(PositionData newData, PositionData old, float mul) {
        newData.x = old.x + (newData.x - old.x) / mul;
        newData.y = old.y + (newData.y - old.y) / mul;
        newData.z = old.z + (newData.z - old.z) / mul;
    }
    public EquipmentSlot slot;
    protected double headYOffset;

}
