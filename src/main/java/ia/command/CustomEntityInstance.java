/*
 * Wraps one model definition as a live custom entity: it owns the per-bone parts, the animation
 * controller, the seats and the set of players who are shown the model. The constructor picks the
 * named animation clips and detects head bones, then one of the bind paths (spawnEntity, attach,
 * bindToLocation) attaches it to a living entity or a fixed location and starts animation and
 * tracking. buildParts then creates one ModelPart per bone and records the entity ids used later
 * in destroy packets. Viewers are kept in a list and a player-keyed map that the add and remove
 * methods keep in step. despawn/destroy sends destroy packets, ejects passengers and clears all of
 * this state.
 */
package ia.command;

import com.google.gson.JsonObject;
import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.api.CustomEntity;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.entity.Pose;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.Consumer;
import org.jetbrains.annotations.Nullable;

public class CustomEntityInstance {
    public final MobDefinition model;
    /**
     * Wall-clock millis set at the end of bind; isReady compares against it.
     */
    public long spawnTime;
    /**
     * Latched by isReady once more than 1000 ms have passed since spawnTime, after which it never
     * goes back to false.
     */
    public boolean warmedUp;
    public boolean unusedFlagP;
    public boolean forcedVisible;
    /**
     * Read by canSee; when false, any player in the same world counts as seeing the entity
     * regardless of where they look.
     */
    public boolean checkDirection = true;
    public boolean dirtyFlag;
    public boolean hidden;
    public boolean frozen;
    public boolean hasHead;
    public CustomEntity customEntity;
    /**
     * Packet object looked up by the bound entity's id in bind and resent unchanged by
     * showToViewers and showTo.
     */
    Object packetData;
    public Location baseLocation;
    boolean despawning;
    AnimationController animator;
    @Nullable
    AnimationClip defaultAnimation;
    AnimationClip idleAnimation;
    AnimationClip walkAnimation;
    AnimationClip attackAnimation;
    AnimationClip deathAnimation;
    AnimationClip flyAnimation;
    /**
     * Consulted by getFreeSeat, countOccupiedSeats, getPassengerIds, ejectPassengers and destroy.
     */
    public List<SeatController> seats;
    public LinkedHashMap<String, ModelPart> partsByName;
    public LinkedHashMap<String, ModelPart> allParts;
    /**
     * Filled by buildParts with two ints per bone (handle.entityId then handle.ticks), so its
     * length is twice the bone count; it is the id array sent in every destroy packet.
     */
    private int[] entityIds;
    public ModelPart leftHandPart;
    public ModelPart rightHandPart;
    public ModelPart hatPart;
    boolean ownsEntity;
    boolean syncEnabled;
    public SpawnTarget entityHandle;

    @Nullable
    public ShadowHitbox chunkTracker;
    /**
     * The list and viewersByPlayer hold the same PlayerTracker objects; addViewer and removeViewer
     * update both together.
     */
    final List<PlayerTracker> viewers;
    final Map<Player, PlayerTracker> viewersByPlayer;
    float bodyYaw;
    float headYaw;
    float pitchRadians;
    Location anchorLocation;
    boolean swimming;
    boolean gliding;
    @Nullable
    String playerSkin;

    public boolean pendingUpdate;
    public boolean playerOnline;
    private boolean stealthed;
    /**
     * Set by updateViewDistance to 60 before binding, otherwise clamped to the 16..70 range.
     */
    double viewDistance;


    @Nullable
    private BodyRotController2 trigger;

    /**
     * Clips are resolved once from the model's maps, so a clip type missing from the model leaves
     * its field null; the setters below can replace them per instance.
     */
    public CustomEntityInstance(MobDefinition model, boolean enabled) {
        this.seats = new ArrayList<>();
        this.partsByName = new LinkedHashMap<>();
        this.allParts = new LinkedHashMap<>();
        this.entityIds = new int[0];
        this.syncEnabled = true;
        this.viewers = Collections.synchronizedList(new ArrayList<>());
        this.viewersByPlayer = Collections.synchronizedMap(new HashMap<Player, PlayerTracker>());
        this.model = model;
        // Takes the first clip the name map yields, or null when the model has no animations.
        this.defaultAnimation = model.model.animationsByName.values().stream().findFirst().orElse(null);
        this.idleAnimation = model.model.animationsById.get(AnimationType.IDLE);
        this.walkAnimation = model.model.animationsById.get(AnimationType.WALK);
        this.attackAnimation = model.model.animationsById.get(AnimationType.ATTACK);
        this.deathAnimation = model.model.animationsById.get(AnimationType.DEATH);
        this.flyAnimation = model.model.animationsById.get(AnimationType.FLY);

        // Scans bones only until the first HEAD bone is found; hasHead stays false when there is
        // none.
        Iterator<Map.Entry<String, ModelBone>> iterator = model.model.bones.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, ModelBone> stringBoneEntry = iterator.next();
            if (stringBoneEntry.getValue().type == BoneType.HEAD) {
                hasHead = true;
                break;
            }
        }

        // Models with this flag get a built-in default skin value before any part exists.
        if (this.model.model.reorderHeadFirst) {
            playerSkin = "ewogICJ0aW1lc3RhbXAiIDogMTY0MzE3MDI3Mjg4NywKICAicHJvZmlsZUlkIiA6ICIzZmM3ZmRmOTM5NjM0YzQxOTExOTliYTNmN2NjM2ZlZCIsCiAgInByb2ZpbGVOYW1lIiA6ICJZZWxlaGEiLAogICJzaWduYXR1cmVSZXF1aXJlZCIgOiB0cnVlLAogICJ0ZXh0dXJlcyIgOiB7CiAgICAiU0tJTiIgOiB7CiAgICAgICJ1cmwiIDogImh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZTQ5MWUyZDMwNzFmNmYxNGQ5MTY3OGU4YTRjZWE2ZGIyMzUxMDI4MTVjNmZmM2QxOWIwYmI5ZTE2ZjlhYjUyZCIsCiAgICAgICJtZXRhZGF0YSIgOiB7CiAgICAgICAgIm1vZGVsIiA6ICJzbGltIgogICAgICB9CiAgICB9CiAgfQp9";
        }

        // syncEnabled starts as true above and is then replaced by the caller's choice.
        this.syncEnabled = enabled;
        // entityHandle is still null here, so this always yields the default of 60.
        this.updateViewDistance();
    }

    LivingEntity spawn2(Location spawn2) {
        return spawnEntity(spawn2, null);
    }

    /**
     * The world spawn callback applies the model before the entity is added, copies the entity's
     * current yaw onto itself, and only then runs the caller's modifier, so the modifier sees an
     * already configured entity.
     */
    LivingEntity spawnEntity(Location spawnLoc, @Nullable Consumer<LivingEntity> postSpawnModifier) {
        Location spawnMutable = spawnLoc.clone();
        LivingEntity entity = (LivingEntity) spawnMutable.getWorld().spawn(spawnMutable, this.model.entityType.getEntityClass(), (p) -> {
            EntityHelper.getAccess().setYaw(p, EntityHelper.getAccess().getYaw(p));
            this.model.applyTo((LivingEntity) p, this.playerSkin, true);
            if (postSpawnModifier != null) {
                postSpawnModifier.accept((LivingEntity) p);
            }
        });
        entityHandle = new SpawnTarget(entity);
        // Binding replaces the SpawnTarget created on the previous line and, with applyModel true,
        // applies the model a second time with the final argument false.
        return attachWithOptions(entity, true, true);
    }

    LivingEntity attach(LivingEntity entity, boolean shouldFreeze) {
        return this.attachWithOptions(entity, shouldFreeze, false);
    }

    LivingEntity attachWithOptions(LivingEntity entityBinding, boolean shouldFreeze, boolean applyModel) {
        return bind(entityBinding, null, shouldFreeze, applyModel).getEntity2();
    }

    CustomEntityInstance bindToLocation(@Nullable Location spawnLocation) {
        return bind(null, spawnLocation, false, false);
    }

    /**
     * Exactly one of entityBinding and spawnLocation is expected; with a null entity the instance
     * follows the location only and every branch that touches the entity is skipped. The
     * shouldFreeze argument becomes ownsEntity, which later lets removeEntity remove the real
     * entity.
     */
    CustomEntityInstance bind(@Nullable LivingEntity entityBinding, @Nullable Location spawnLocation, boolean shouldFreeze, boolean applyModel) {
        this.ownsEntity = shouldFreeze;
        if (entityBinding != null) {
            this.entityHandle = new SpawnTarget(entityBinding);
        } else {
            this.entityHandle = new SpawnTarget(spawnLocation);
        }

        // For a player the flag is recomputed from the online list; for any other binding it keeps
        // its previous value.
        if (entityBinding instanceof Player) {
            playerOnline = Bukkit.getOnlinePlayers().contains(entityBinding);
        }

        // An online player is never owned or packet-synced, and the freeze block further down is
        // skipped for it.
        if (playerOnline) {
            syncEnabled = false;
            ownsEntity = false;
        }

        if (entityHandle.entity != null) {
            // Tags the entity with the model's namespaced id under a metadata key so other code
            // can recognise it.
            this.entityHandle.entity.setMetadata("ItemsAdderEntity", new FixedMetadataValue(Main.getInstance(), model.model.getNamespacedID()));
        }

        if (this.entityHandle.hasEntity()) {
            this.packetData = PacketSender.getHandler().getPacketById(this.entityHandle.entity.getEntityId());
        }

        this.anchorLocation = this.entityHandle.getPosition();
        // Both fields start as the same Location object returned by getPosition.
        this.baseLocation = this.anchorLocation;
        if (syncEnabled) {
            // This only sends something when viewers already exist; showToViewers returns early on
            // an empty list.
            showToViewers();
        }

        updateRotations();
        if (this.model.lookAtPlayer) {
            this.chunkTracker = ShadowHitbox.createShadow(this.anchorLocation);
        }

        // Non-player bindings immediately add the shadow tracker's spawn targets to the viewer
        // list; nothing happens when lookAtPlayer left chunkTracker null.
        if (!(this.entityHandle.entity instanceof Player)) {
            untrackChunk();
        }

        // The controller starts on the clip looked up by the default clip's name.
        this.animator = new AnimationController(this, this.model.model.animationsByName.get(defaultAnimation.name));
        // Only owned, non-player bindings get the model applied (when asked), the hitbox resized,
        // AI awareness on, a body rotation controller, and any fire cleared.
        if (!playerOnline && shouldFreeze) {
            if (applyModel) {
                this.model.applyTo(this.entityHandle.entity, playerSkin, false);
            }

            this.applyOffset();
            if (this.entityHandle.entity instanceof Mob) {
                EntityHelper.getAccess().setAware((Mob) this.entityHandle.entity, true);
            }

            this.startTrigger();
            this.entityHandle.entity.setFireTicks(0);
            this.entityHandle.entity.setVisualFire(false);
        }

        this.spawnTime = System.currentTimeMillis();
        return this;
    }

    public void startTrigger() {
        // The factory receives the model's maxHeadRotY and may return null, in which case nothing
        // is attached and stopTrigger later does nothing.
        trigger = BodyRotControllerFactory.create(getDefinition().maxHeadRotY);
        if (trigger != null) {
            trigger.attach(this.entityHandle.entity);
        }
    }

    public void stopTrigger() {
        if (trigger != null) {
            trigger.detach(this.entityHandle.entity);
        }
    }

    /**
     * Resizes the real entity's hitbox to the model's; height includes the hitbox Y offset, so
     * hitboxPos.y 0.5 with hitboxSize.y 2.0 gives a height of 2.5 and a width of hitboxSize.x.
     */
    public void applyOffset() {
        if (playerOnline) {
            return;
        }

        if (!this.entityHandle.hasEntity()) {
            return;
        }
        if (model.model.hasHitbox()) {
            EntityHelper.getAccess().setDimensions(this.entityHandle.entity, model.model.hitboxSize.x, model.model.hitboxPos.y + model.model.hitboxSize.y);
        }
    }

    /**
     * Copies the entity's held items and helmet onto the matching hand and hat parts, but only
     * while an animation is current and that animation does not set the hide flag checked for each
     * slot (hideBody for the main hand, hideArms for the off hand, hideHead for the helmet).
     */
    public void syncEquipment() {
        if (!this.entityHandle.hasEntity()) {
            return;
        }

        EntityEquipment equipment = this.entityHandle.entity.getEquipment();
        if (equipment == null) {
            return;
        }

        if (this.rightHandPart != null && animator.currentAnimation != null && !animator.currentAnimation.hideBody) {
            this.rightHandPart.setEquipment(equipment.getItemInMainHand(), EquipmentSlot.HAND);
        }
        if (this.leftHandPart != null && animator.currentAnimation != null && !animator.currentAnimation.hideArms) {
            this.leftHandPart.setEquipment(equipment.getItemInOffHand(), EquipmentSlot.OFF_HAND);
        }
        if (this.hatPart != null && animator.currentAnimation != null && !animator.currentAnimation.hideHead) {
            this.hatPart.setEquipment(equipment.getHelmet(), EquipmentSlot.HEAD);
        }

    }

    /**
     * Sets every part's sneaking flag to whether the entity is burning (fire ticks above zero) for
     * all viewers; models with reorderHeadFirst are skipped.
     */
    public void updateFireVisuals() {
        if (model.model.reorderHeadFirst) {
            return;
        }
        if (!this.entityHandle.hasEntity()) {
            return;
        }

        try {
            this.partsByName.forEach((id, part) -> {
                part.handle.setSneaking(this.viewers, this.entityHandle.entity.getFireTicks() > 0);
            });
        } catch (ConcurrentModificationException ignored) {

        }
    }

    public List<PlayerTracker> getViewers() {
        return this.viewers;
    }

    public boolean isViewer(Player player) {
        return this.viewersByPlayer.containsKey(player);
    }

    public void addViewersIn(World world) {
        this.addViewers(world, false);
    }

    /**
     * With show true each newly added player is sent the parts immediately; players already
     * tracked are left unchanged.
     */
    public void addViewers(World world, boolean show) {
        Iterator iterator = world.getPlayers().iterator();

        while (iterator.hasNext()) {
            Player player = (Player) iterator.next();
            this.addViewer(player, show);
        }

    }

    @Nullable
    public PlayerTracker getOrAddViewer(Player player) {
        return this.addViewer(player, false);
    }

    /**
     * Add a player or return already added viewer
     */
    @Nullable
    public PlayerTracker addViewer(Player player, boolean show) {
        // Offline players are never tracked, so callers must handle the null result.
        if (!player.isOnline()) {
            return null;
        }

        // A duplicate add returns the existing tracker, keeping exactly one tracker per player in
        // both collections.
        if (this.isViewer(player)) {
            return this.viewersByPlayer.get(player);
        }

        PlayerTracker viewer = new PlayerTracker(player, this);
        this.viewers.add(viewer);
        this.viewersByPlayer.put(player, viewer);
        if (show) {
            showToViewer(viewer);
        }

        return viewer;
    }

    /**
     * The list entry is found through the map, so the list must be updated before the map entry is
     * removed; for an untracked player both calls do nothing.
     */
    public void removeViewer(Player player) {
        this.viewers.remove(this.viewersByPlayer.get(player));
        this.viewersByPlayer.remove(player);
    }

    public int[] getEntityIds() {
        return this.entityIds;
    }

    public AnimationController getAnimator() {
        return this.animator;
    }

    public Location getLocation() {
        return this.entityHandle.getPosition();
    }

    public Location getAnchorLocation() {
        return this.anchorLocation;
    }

    public boolean isSwimming() {
        return this.swimming;
    }

    public boolean isGliding() {
        return this.gliding;
    }

    public World getWorld3() {
        return this.getLocation().getWorld();
    }

    @Nullable
    public LivingEntity getEntity2() {
        return this.entityHandle.entity;
    }

    /**
     * Resends the stored packet to every viewer; it does nothing when sync is disabled, when no
     * entity is bound or when there are no viewers.
     */
    public void showToViewers() {
        if (!this.syncEnabled) {
            return;
        }

        if (!this.entityHandle.hasEntity()) {
            return;
        }

        if (this.viewers.size() == 0) {
            return;
        }

        for (PlayerTracker v : this.viewers) {
            PacketSender.getHandler().sendPacket(v.player, this.packetData);
        }

    }

    public void showTo(Player player) {
        if (!this.syncEnabled || !this.entityHandle.hasEntity()) {
            return;
        }

        PacketSender.getHandler().sendPacket(player, this.packetData);
    }

    /**
     * Follows the UUID string stored under the seat custom-entity key to an entity in the same
     * world; returns null when the key is absent or no such entity exists there, and
     * UUID.fromString throws on a malformed value.
     */
    @Nullable
    public static Entity getLinkedEntity(Entity entMob) {
        String customEntity = entMob.getPersistentDataContainer().get(CustomEntityManager.seatCustomEntityKey, PersistentDataType.STRING);
        if (customEntity == null) {
            return null;
        }

        UUID customEntityID = UUID.fromString(customEntity);
        Entity parentEntity = entMob.getWorld().getEntity(customEntityID);
        return parentEntity;
    }

    /**
     * Checks only that an integer value exists under the seat key, whatever its value.
     */
    public static boolean hasItemsAdderTag(Entity entity) {
        return entity.getPersistentDataContainer().has(CustomEntityManager.seatKey, PersistentDataType.INTEGER);
    }

    /**
     * The name is lower-cased first, so only parts stored under lower-case keys can be found.
     */
    public ModelPart getPart(String name) {
        return this.partsByName.get(name.toLowerCase());
    }

    /**
     * A null value falls back to the built-in default; values longer than 16 characters containing
     * one of the two skin-service host names are treated as URLs whose last path segment is looked
     * up over HTTP; every other value is stored as given.
     */
    public void changePlayerSkin(String skinValue) {
        String DEFAULT_TEXTURE = "ewogICJ0aW1lc3RhbXAiIDogMTY0MzE3MDI3Mjg4NywKICAicHJvZmlsZUlkIiA6ICIzZmM3ZmRmOTM5NjM0YzQxOTExOTliYTNmN2NjM2ZlZCIsCiAgInByb2ZpbGVOYW1lIiA6ICJZZWxlaGEiLAogICJzaWduYXR1cmVSZXF1aXJlZCIgOiB0cnVlLAogICJ0ZXh0dXJlcyIgOiB7CiAgICAiU0tJTiIgOiB7CiAgICAgICJ1cmwiIDogImh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZTQ5MWUyZDMwNzFmNmYxNGQ5MTY3OGU4YTRjZWE2ZGIyMzUxMDI4MTVjNmZmM2QxOWIwYmI5ZTE2ZjlhYjUyZCIsCiAgICAgICJtZXRhZGF0YSIgOiB7CiAgICAgICAgIm1vZGVsIiA6ICJzbGltIgogICAgICB9CiAgICB9CiAgfQp9";

        // try to fetch texture from api, if it not available then fallback to default
        if (skinValue == null) {
            skinValue = DEFAULT_TEXTURE;
        }

        if (skinValue.length() > 16) {
            if (skinValue.contains("minesk.in") || skinValue.contains("mineskin.org")) { // its Mineskin api URL
                try {
                    String[] path = skinValue.split("/");
                    // 5000 is passed as the timeout; the texture is read from the
                    // data.texture.value path of the response.
                    JsonObject json = Main.fetchJson("https://api.mineskin.org/get/uuid/" + path[path.length - 1], 5000);
                    JsonObject data = json.get("data").getAsJsonObject();
                    JsonObject texture = data.get("texture").getAsJsonObject();
                    skinValue = texture.get("value").getAsString();
                } catch (Exception e) {
                    ConsoleLog.warn("Failed to fetch custom player texture: " + skinValue);
                    if (e instanceof SocketTimeoutException) {
                        ConsoleLog.warn(e.getMessage());
                    } else {
                        e.printStackTrace();
                    }
                    skinValue = DEFAULT_TEXTURE;
                }
            }
        }

        // The result is stored on the instance, written to the entity's persistent data when an
        // entity is bound, and pushed to every existing part.
        this.playerSkin = skinValue;
        if (this.entityHandle.hasEntity()) {
            CustomEntityManager.setCustomEntitySkinKey(this.entityHandle.entity, skinValue);
        }
        this.partsByName.forEach((s, part) -> {
            part.setSkin(this.playerSkin);
        });
    }

    @Nullable
    public String getPlayerSkin() {
        return this.playerSkin;
    }

    /**
     * Creates one part per bone, registering it in both maps under the bone id; when several bones
     * share a hand or hat type the last one iterated wins.
     */
    public void buildParts() {
        List<Integer> partIds = new ArrayList<>();
        this.model.model.bones.forEach((s, bone) -> {
            ModelPart part = new ModelPart(this, bone);
            this.partsByName.put(bone.getId(), part);
            this.allParts.put(bone.getId(), part);
            partIds.add(part.handle.entityId);
            partIds.add(part.handle.ticks);
            if (part.bone.type == BoneType.LEFT_HAND) {
                this.leftHandPart = part;
            } else if (part.bone.type == BoneType.RIGHT_HAND) {
                this.rightHandPart = part;
            } else if (part.bone.type == BoneType.HAT) {
                this.hatPart = part;
            }

        });
        this.entityIds = partIds.stream().mapToInt(Integer::intValue).toArray();
        // Parts are linked only after every part exists, since linking looks up other parts by
        // name.
        partsByName.forEach((boneName, part) -> {
            part.linkParts(this.partsByName);
        });
        showToViewers();
    }

    /**
     * The viewer count is read once, so viewers added during the loop are not refreshed; each part
     * is re-sent per viewer and mount parts with a passenger also resend passenger packets.
     */
    public void refreshParts() {
        int size = viewers.size();
        for (int i = 0; i < size; ++i) {
            PlayerTracker viewer = (PlayerTracker) viewers.get(i);
            viewer.enabled = false;
            this.partsByName.forEach((s, part) -> {
                part.refreshFor(viewer);
                if (part.bone.type == BoneType.MOUNT && part.getPassenger() != null) {
                    part.getPassenger().sendPassengerPackets();
                }
            });
        }

        this.showToViewers();
    }

    /**
     * An untracked player is added first; nothing is shown if that player is offline and no
     * tracker results.
     */
    public void refreshViewer(Player player) {
        PlayerTracker viewer = this.viewersByPlayer.get(player);
        if (viewer == null) {
            viewer = getOrAddViewer(player); // add viewer
        }
        if (viewer != null) {
            showToViewer(viewer);
        }

    }

    void refreshAllViewers() {
        int size = this.viewers.size();

        for (int i = 0; i < size; ++i) {
            this.showToViewer(this.viewers.get(i));
        }

    }

    /**
     * Returns early when the viewer's enabled flag is already false; otherwise clears the flag,
     * hides every part for that player and resends the base packet to all viewers.
     */
    void hideFromViewer(PlayerTracker viewer) {
        if (!viewer.enabled) {
            return;
        }

        viewer.enabled = false;
        this.partsByName.forEach((k, v) -> {
            v.setVisibleTo(viewer, false);
        });
        this.showToViewers();
    }

    /**
     * Clears the viewer's flag, makes every part visible to that player, resends the base packet
     * and then copies equipment onto the hand and hat parts.
     */
    void showToViewer(PlayerTracker viewer) {
        viewer.enabled = false;
        this.partsByName.forEach((k, v) -> {
            v.setVisibleTo(viewer, true);
        });
        this.showToViewers();
        this.syncEquipment();
    }

    /**
     * The flag set here stops a second call from sending another destroy packet until showToViewer
     * clears it again.
     */
    public void sendHide(PlayerTracker viewer) {
        if (viewer.enabled) {
            return;
        }

        viewer.enabled = true;
        EntityHelper.getAccess().sendEntitiesDestroy(viewer.player, this.entityIds);
        this.showToViewers();
    }

    public void sendHideTo(Player pl) {
        PlayerTracker viewer = viewersByPlayer.get(pl);
        if (viewer == null) {
            return;
        }
        if (viewer.enabled) {
            return;
        }

        viewer.enabled = true;
        EntityHelper.getAccess().sendEntitiesDestroy(viewer.player, this.entityIds);
        this.showToViewers();
    }

    /**
     * Same destroy-once rule as sendHide for every viewer, without resending the base packet
     * afterwards.
     */
    public void hideFromAllViewers() {
        int size = this.viewers.size();

        for (int i = 0; i < size; ++i) {
            PlayerTracker viewer = this.viewers.get(i);
            if (!viewer.enabled) {
                viewer.enabled = true;
                EntityHelper.getAccess().sendEntitiesDestroy(viewer.player, this.entityIds);
            }
        }

    }

    void despawn() {
        this.destroy(true);
    }

    /**
     * Destroy packets are sent before the viewer list is cleared, since they need both the viewers
     * and entityIds; stopTrigger runs last and still uses the bound entity.
     */
    void destroy(boolean shouldEjectPassengers) {
        this.despawning = true;

        for (SeatController seat : seats) {
            seat.ejectPassenger(shouldEjectPassengers);
        }

        for (int i = 0; i < this.viewers.size(); ++i) {
            PlayerTracker viewer = this.viewers.get(i);
            viewer.enabled = true;
            EntityHelper.getAccess().sendEntitiesDestroy(viewer.player, this.entityIds);
        }

        if (this.chunkTracker != null) {
            this.chunkTracker.collectDespawnTargets(this.viewers);
        }

        this.animator.dispose();
        CustomEntityManager.getInstance().unregisterSeats(this);
        this.partsByName.clear();
        this.viewers.clear();
        this.viewersByPlayer.clear();
        this.stopTrigger();
    }

    public void startNamedAnimation(String emoteName) {
        this.startNamedAnimation(emoteName, 0, null);
    }

    public void playAnim(String emoteName, int delayTicks) {
        this.startNamedAnimation(emoteName, delayTicks, null);
    }

    /**
     * A null clip or the clip already current is ignored; otherwise any queued clips are dropped
     * before playing.
     */
    public void startAnimation(AnimationClip emote, int delayTicks) {
        if (emote == null) {
            return;
        }
        if (this.animator.isCurrent(emote)) {
            return;
        }
        this.animator.clearQueue();
        this.animator.play(emote, delayTicks, null);
    }

    /**
     * When nothing new is played (null or already current) the callback runs at once, so the
     * caller's continuation is not lost in those cases; otherwise it is handed to the animator.
     */
    public void startAnimationThen(AnimationClip emote, int delayTicks, @Nullable Runnable runnable) {
        if (emote == null) {
            if (runnable != null) {
                runnable.run();
            }

            return;
        }

        if (this.animator.isCurrent(emote)) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }

        this.animator.clearQueue();
        this.animator.play(emote, delayTicks, runnable);
    }

    public void startNamedAnimation(String emote, int delayTicks, @Nullable Runnable runnable) {
        this.startNamedAnimationIf(emote, delayTicks, true, runnable);
    }

    public void startNamedAnimationFromStart(String emote, @Nullable Runnable runnable) {
        this.startNamedAnimationIf(emote, 0, true, runnable);
    }

    /**
     * When shouldStart is true and the name is already playing, this returns without running the
     * callback. The queue is cleared before the lookup, so an unknown name still empties it and
     * then runs the callback immediately.
     */
    public void startNamedAnimationIf(String emoteName, int delayTicks, boolean shouldStart, @Nullable Runnable startDelegate) {
        if (shouldStart && this.animator.isPlaying(emoteName)) {
            return;
        }
        this.animator.clearQueue();

        AnimationClip emote = this.model.model.animationsByName.get(emoteName);
        if (emote == null) {
            if (startDelegate != null) {
                startDelegate.run();
            }
            return;
        }

        this.animator.play(emote, delayTicks, startDelegate);
    }

    /**
     * Null clips, the current clip and instances whose entity is dead or invalid are not queued.
     */
    public void queueAnimation(AnimationClip emote) {
        if (emote == null) {
            return;
        }
        if (this.animator.isCurrent(emote)) {
            return;
        }
        if (!this.isAlive()) {
            return;
        }
        this.animator.queue(emote);
    }

    public void queueAnimationNamed(String anim) {
        AnimationClip emote = this.model.model.animationsByName.get(anim);
        queueAnimation(emote);
    }

    public void refreshPartsForViewers() {
        this.partsByName.forEach((k, v) -> v.refresh(this.viewers));
    }

    public void playDamage() {
        this.playDamageEffect(false);
    }

    /**
     * Models with reorderHeadFirst get no effect; otherwise every part is optionally flagged as
     * sneaking, shown to all viewers, and refreshed again through a Scheduler.runLater call with a
     * delay of 10.
     */
    public void playDamageEffect(boolean withFire) {
        if (this.model.model.reorderHeadFirst) {
            return;
        }

        this.partsByName.forEach((k, v) -> {
            if (withFire) {
                v.handle.setSneaking(this.viewers, true);
            }

            if (!this.model.model.reorderHeadFirst) {
                v.showTo(this.viewers);
                Scheduler.runLater(() -> {
                    v.refresh(this.viewers);
                }, 10L);
            }

        });
    }

    public String getNamespacedId() {
        return this.model.model.getNamespacedID();
    }

    public CustomModel getDefinition() {
        return this.model.model;
    }

    /**
     * Only horizontal velocity counts, so an entity moving purely up or down is not moving here;
     * no bound entity gives false.
     */
    public boolean isMoving() {
        if (this.entityHandle.entity == null) {
            return false;
        }

        return Math.abs(this.entityHandle.entity.getVelocity().getX()) > 0.0D || Math.abs(this.entityHandle.entity.getVelocity().getZ()) > 0.0D;
    }

    public boolean isOnGround() {
        if (this.entityHandle.entity == null) {
            return false;
        }

        return this.entityHandle.entity.isOnGround();
    }

    /**
     * An instance bound only to a location counts as alive; with an entity it must be valid and
     * not dead.
     */
    public boolean isAlive() {
        return entityHandle.entity == null || this.entityHandle.entity.isValid() && !this.entityHandle.entity.isDead();
    }

    /**
     * Compares the player's unit look vector with the unit vector toward the entity; their
     * distance runs from 0 (looking straight at it) to 2 (facing away), and the 1.75 limit accepts
     * angles up to about 122 degrees.
     */
    public boolean canSee(Player player) {
        if (!player.getWorld().equals(this.entityHandle.getPosition().getWorld())) {
            return false;
        }
        if (!checkDirection) {
            return true;
        }
        double dis = player.getLocation().getDirection().distance(this.entityHandle.getPosition().subtract(player.getLocation()).toVector().normalize());
        return dis <= 1.75D;
    }

    public void setAnchorLocation(Location location) {
        this.anchorLocation = location;
    }

    /**
     * Angles are stored in radians; with a bound entity they change only while it is valid, and
     * without one body and head yaw both come from the anchor's yaw.
     */
    public void updateRotations() {
        this.anchorLocation = this.getLocation();
        if (this.entityHandle.entity != null) {
            if (this.entityHandle.entity.isValid()) {
                this.bodyYaw = (float) Math.toRadians(EntityHelper.getAccess().getYaw(this.entityHandle.entity));
                this.pitchRadians = (float) Math.toRadians(anchorLocation.getPitch());
                this.headYaw = (float) Math.toRadians(EntityHelper.getAccess().getHeadYaw(this.entityHandle.entity));
                this.swimming = this.entityHandle.entity.getPose() == Pose.SWIMMING;
                this.gliding = this.entityHandle.entity.isGliding();
            }

        } else {
            this.bodyYaw = (float) Math.toRadians(anchorLocation.getYaw());
            this.pitchRadians = (float) Math.toRadians(anchorLocation.getPitch());
            this.headYaw = (float) Math.toRadians(anchorLocation.getYaw());
        }
    }

    public float getHeadYaw() {
        return this.headYaw;
    }

    public float getBodyYaw() {
        return this.bodyYaw;
    }

    public float getPitchRadians() {
        return this.pitchRadians;
    }

    public AnimationClip getIdleAnimation() {
        return this.idleAnimation;
    }

    public void setIdleAnimation(AnimationClip idleAnimation) {
        this.idleAnimation = idleAnimation;
    }

    public AnimationClip getWalkAnimation() {
        return this.walkAnimation;
    }

    public void setWalkAnimation(AnimationClip walkAnimation) {
        this.walkAnimation = walkAnimation;
    }

    public AnimationClip getAttackAnimation() {
        return this.attackAnimation;
    }

    public void setAttackAnimation(AnimationClip attackAnimation) {
        this.attackAnimation = attackAnimation;
    }

    public AnimationClip getDeathAnimation() {
        return this.deathAnimation;
    }

    public void setDeathAnimation(AnimationClip deathAnimation) {
        this.deathAnimation = deathAnimation;
    }

    public AnimationClip getFlyAnimation() {
        return this.flyAnimation;
    }

    public boolean canFly() {
        return this.flyAnimation != null;
    }

    public void setFlyAnimation(AnimationClip flyAnimation) {
        this.flyAnimation = flyAnimation;
    }

    @Nullable
    public AnimationClip getAnimation(String animName) {
        return this.model.model.animationsByName.get(animName);
    }

    public boolean hasSeats() {
        return this.seats.size() > 0;
    }

    @Nullable
    public SeatController getFreeSeat() {
        Iterator iterator = this.seats.iterator();

        while (iterator.hasNext()) {
            SeatController seat = (SeatController) iterator.next();
            if (!seat.hasPassenger()) {
                return seat;
            }
        }

        return null;
    }

    /**
     * Each seat is read in the loop body and counted in the update clause, adding 1 for every seat
     * that has a passenger.
     */
    public int countOccupiedSeats() {
        int sum = 0;

        SeatController seat;
        for (Iterator iterator = this.seats.iterator(); iterator.hasNext(); sum += seat.hasPassenger() ? 1 : 0) {
            seat = (SeatController) iterator.next();
        }

        return sum;
    }

    @Deprecated
    public int[] getPassengerIds() {
        List<Integer> passengers = new ArrayList<>();
        Iterator iterator = this.seats.iterator();

        while (iterator.hasNext()) {
            SeatController seat = (SeatController) iterator.next();
            if (seat.hasPassenger()) {
                passengers.add(seat.passenger.getEntityId());
            }
        }

        return passengers.stream().mapToInt(Integer::intValue).toArray();
    }

    public void ejectPassengers() {
        Iterator iterator = this.seats.iterator();

        while (iterator.hasNext()) {
            SeatController seat = (SeatController) iterator.next();
            if (seat.hasPassenger()) {
                seat.removePassenger();
            }
        }

    }

    /**
     * Looks up the part by lower-cased name and returns the seat controller it holds, or null when
     * the part is missing or has none.
     */
    @Nullable
    public SeatController getSeat(String name) {
        ModelPart part = this.partsByName.get(name.toLowerCase());
        if (part != null && part.getPassenger() != null) {
            return part.getPassenger();
        }

        return null;
    }

    /**
     * An entity on the ground is never falling; otherwise the block one below the position
     * decides, so air or any non-solid block there counts as falling, also for location-only
     * instances.
     */
    public boolean isFalling() {
        if (this.entityHandle.entity != null && this.entityHandle.entity.isOnGround()) {
            return false;
        } else {
            return !this.entityHandle.getPosition().clone().subtract(0.0D, 1.0D, 0.0D).getBlock().getType().isSolid();
        }
    }

    public boolean isSubmerged() {
        return this.entityHandle.entity != null && EntityHelper.isFlying(this.entityHandle.entity);
    }

    /**
     * Damage of max health plus one is dealt before despawning; location-only instances are left
     * untouched.
     */
    void kill() {
        if (this.entityHandle.entity == null)
            return;
        entityHandle.entity.damage(entityHandle.entity.getMaxHealth() + 1D);
        this.despawn();
    }

    /**
     * Only an owned entity may be removed or get particles; shouldNotRemove keeps the entity in
     * the world, and despawn runs in every case.
     */
    void removeEntity(boolean particles, boolean shouldNotRemove) {
        if (entityHandle.entity != null && ownsEntity) {
            if (!shouldNotRemove) {
                entityHandle.entity.remove();
            }

            if (particles) {
                for (int i = 0; i < viewers.size(); ++i) {
                    // Each viewer gets 8 poof particles with X and Z spread randomised between
                    // 0.02 and 0.3, Y spread between 1.02 and 1.3, and speed 0.
                    viewers.get(i).player.spawnParticle(Particle.POOF, entityHandle.getPosition(), 8, ArgUtils.randomFloat(0.02F, 0.3F), 1.0F + ArgUtils.randomFloat(0.02F, 0.3F), ArgUtils.randomFloat(0.02F, 0.3F), 0.0D);
                }
            }
        }

        despawn();
    }

    public List<String> getAnimationsNames() {
        return model.model.getAnimationsNames();
    }

    public boolean isReady() {
        if (warmedUp) {
            return true;
        }
        warmedUp = System.currentTimeMillis() - spawnTime > 1000;
        return warmedUp;
    }

    /**
     * With a shadow tracker, collects viewers within range of the anchor coordinates into the
     * viewer list.
     */
    public void trackChunk() {
        if (chunkTracker != null) {
            chunkTracker.collectInRange(anchorLocation.getX(), anchorLocation.getY(), anchorLocation.getZ(), viewers);
        }
    }

    public void untrackChunk() {
        if (chunkTracker != null) {
            chunkTracker.collectSpawnTargets(viewers);
        }
    }

    public boolean isStealthed() {
        return stealthed;
    }

    public void setStealthed(boolean stealthed) {
        this.stealthed = stealthed;
    }

    /**
     * Bones are updated right after the move so the parts follow the new position.
     */
    public void teleport(Location location) {
        this.entityHandle.teleport(location);
        this.animator.updateBones();
    }

    /**
     * Converts the world's view distance in chunks to blocks (times 16) and clamps it to 16..70: 3
     * chunks gives 48, 10 chunks gives 160 capped to 70, 0 gives 16.
     */
    public void updateViewDistance() {
        if (this.entityHandle == null) {
            this.viewDistance = 60.0D;
        } else {
            this.viewDistance = Math.max(16, this.getWorld3().getViewDistance() * 16);
            this.viewDistance = Math.min(70.0D, this.viewDistance);
        }
    }

    @Nullable
    public AnimationClip getCurrentAnimation() {
        return animator.currentAnimation;
    }
}
