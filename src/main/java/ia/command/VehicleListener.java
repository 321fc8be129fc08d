/*
 * Lets players place custom items with the "vehicle" behaviour as invisible armor stands, then
 * ride, refuel and leave them. Placement arrives through region-handler bindings for block place
 * and right-click, and spawnVehicle builds the stand with the item on its head and a Fuel NBT
 * value. Right-clicking the stand shows a fuel boss bar, takes a fuel item, or seats the player,
 * either directly or on an invisible named slime. Seating records a VehicleState in ridersByPlayer
 * and sets "onIAVehicle" metadata. Dismount, quit and plugin-disable paths clear that state, and
 * ProtocolLib steer packets are handled by a listener added in the constructor and removed in
 * unregister.
 */
package ia.command;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;

import dev.lone.itemsadder.Core.OtherPlugins.ProtectionPlugins.ProtectionPlugins;
import dev.lone.itemsadder.Main;

import java.util.WeakHashMap;

import lonelibs.dev.lone.fastnbt.nms.nbt.NItem;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.HeightMap;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Slime;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockMultiPlaceEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDismountEvent;
import org.bukkit.event.player.PlayerArmorStandManipulateEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class VehicleListener extends PlacementRules {
    private final Plugin plugin;
    private final Core core;
    /**
     * Static and reassigned on every construction; unregister removes whichever listener is held
     * at that moment.
     */
    public static PacketAdapter steerPacketListener;
    /**
     * An entry means the player was seated by onEntityInteract. It holds the seat stand, the
     * vehicle settings and the smoke task that removeRider stops.
     */
    public static final WeakHashMap<Player, VehicleState> ridersByPlayer = new WeakHashMap<>();
    /**
     * Boss bars are created lazily by getBossBar and dropped in removeRider.
     */
    public static final WeakHashMap<Player, VehicleBossBar> bossBarsByPlayer = new WeakHashMap<>();

    public VehicleListener(Plugin plugin, Core core) {
        this.plugin = plugin;
        this.core = core;
        EventBus.register(this, plugin);
        core.regionHandler.addBinding(new EventRegistration<>(BlockPlaceEvent.class, this::onBlockPlace));
        core.regionHandler.addBinding(new EventRegistration<>(BlockMultiPlaceEvent.class, this::onBlockPlace));
        core.regionHandler.addBinding(new EventRegistration<>(PlayerInteractEvent.class, this::onPlayerInteract));
        registerPacketListener();
    }

    /**
     * Builds the STEER_VEHICLE client-packet listener and keeps the handle in the static field, so
     * unregister can remove it from ProtocolLib's manager.
     */
    private static void registerPacketListener() {
        steerPacketListener =
                new VehicleInputListener(Main.getInstance(), ListenerPriority.NORMAL, PacketType.Play.Client.STEER_VEHICLE);
        PacketSender.registerListener(steerPacketListener);
    }

    @Override
    public void unregister() {
        super.unregister();
        ProtocolLibrary.getProtocolManager().removePacketListener(steerPacketListener);
    }

    /**
     * Creates a blue, solid bar with an empty title on first use for a player; later calls return
     * the same bar until removeRider drops it.
     */
    static VehicleBossBar getBossBar(Player player) {
        VehicleBossBar bossBar = bossBarsByPlayer.get(player);
        if (bossBar == null) {
            bossBarsByPlayer.put(player,
                    new VehicleBossBar(player, "", BarColor.BLUE, BarStyle.SOLID));
            bossBar = bossBarsByPlayer.get(player);
        }
        return bossBar;
    }

    /**
     * Stops the smoke task before dropping the rider state, and detaches the player from the bar
     * before removing the bar entry. The final remove runs even when no bar exists, which is
     * harmless.
     */
    private static void removeRider(Player player) {
        if (ridersByPlayer.containsKey(player)) {
            ridersByPlayer.get(player).stopSmokeTask();
            ridersByPlayer.remove(player);
        }

        if (bossBarsByPlayer.containsKey(player)) {
            bossBarsByPlayer.get(player).removePlayer();
        }
        bossBarsByPlayer.remove(player);
    }

    void spawnVehicle(VehicleEntity vehicle, ItemStack item, Block block, Player player, EquipmentSlot hand) {
        // This cooldown is paired with markUsed below, so a second placement by the same player
        // within the cooldown is ignored.
        if (isCoolingDown(player)) {
            return;
        }

        Location location = block.getLocation();
        // Centres the stand on the block horizontally: block (10, 64, -3) gives (10.5, 64, -2.5).
        location.setX(location.getX() + 0.5);
        location.setY(location.getY());
        location.setZ(location.getZ() + 0.5);

        if (vehicle.isSnapRotation()) {
            location.setYaw(BlockPermissions.snapYaw(player.getLocation().getYaw(), false));
        } else {
            location.setYaw(player.getLocation().getYaw());
        }

        // The consumer configures the stand before it enters the world. The returned stand is then
        // tagged once the consumer has finished.
        ArmorStand stand = (ArmorStand) block.getWorld().spawn(location, ArmorStand.class, armorStand -> {
            armorStand.setVisible(false);
            armorStand.setAI(true);
            armorStand.setRemoveWhenFarAway(false);
            armorStand.setCanPickupItems(false);
            armorStand.setInvulnerable(false);
            armorStand.setSilent(true);
            armorStand.setSmall(vehicle.isSmall());
            armorStand.setGravity(true);
            armorStand.setCollidable(true);
            ItemStack newItem;
            // When the placed stack has the holder's material, it is cloned so its NBT, including
            // any remaining Fuel, carries over. Otherwise a fresh holder stack is used.
            if (vehicle.holder.getType() == item.getType()) {
                newItem = item.clone();
            } else {
                newItem = vehicle.holder.getItemStack();
            }
            CustomItem.setOwnerTag(newItem, player.getUniqueId().toString());
            NItem nbtItem = new NItem(newItem);
            // Fuel is only set when absent, so a vehicle picked up and placed again keeps its
            // remaining fuel. A new one starts at getTimeoutTicks.
            if (!nbtItem.hasKey("Fuel")) {
                nbtItem.setInt("Fuel", vehicle.getTimeoutTicks());
            }
            nbtItem.save();
            Runnable equip = () -> armorStand.setHelmet(newItem);
            // The helmet is put on two ticks after spawning rather than inside the consumer.
            Scheduler.runLater(equip, 2L);
            vehicle.updateHitbox(armorStand);
        });

        vehicle.sounds.placeSounds.playAt(location);

        InteractionHelper.sendArmSwing(player, hand);

        // Creative players keep the item; the others lose one from the stack.
        if (player.getGameMode() != GameMode.CREATIVE) {
            item.setAmount(item.getAmount() - 1);
        }

        markUsed(player);

        // Run custom vehicle logic
        if (stand != null) {
            vehicle.tagEntity(stand, vehicle.holder);
        }

        // Resends the inventory so the client sees the reduced stack.
        player.updateInventory();
    }

    void dismount(final Player player, boolean clearTickableFlag) {
        // The exit point is half a block above the current vehicle, or above the player when not
        // riding. That vehicle is the slime for tall vehicles.
        Location location = player.getVehicle() != null ? player.getVehicle().getLocation() : player.getLocation().clone();
        location.add(0, 0.5, 0);
        final VehicleState state = ridersByPlayer.get(player);

        // With rider state, the seat is released fully and its hitbox is refreshed 20 ticks later.
        // Without it, only the player is moved and the metadata cleared.
        if (state != null) {
            final ArmorStand seat = state.seat;
            player.leaveVehicle();
            player.teleport(location);

            if (clearTickableFlag && seat != null) {
                EntityHelper.setStandTickable(seat, false);
            }

            player.removeMetadata("onIAVehicle", Main.getInstance());
            removeRider(player);
            Runnable remove = () -> state.settings.updateHitbox(seat);
            Scheduler.runLater(remove, 20L);
        } else {
            player.leaveVehicle();
            player.teleport(location);
            player.removeMetadata("onIAVehicle", Main.getInstance());
        }
    }

    /**
     * Captures the exit point now but dismounts on the next synchronous run, and does nothing if
     * the rider state is gone by then.
     */
    static void dismountLater(final Player player, final boolean clearTickableFlag) {
        Location location = player.getVehicle() != null ? player.getVehicle().getLocation() : player.getLocation().clone();
        location.add(0, 0.5, 0);
        Runnable dismounting = () -> {
            final VehicleState state = ridersByPlayer.get(player);
            if (state == null) {
                return;
            }

            final ArmorStand seat = state.seat;
            player.leaveVehicle();
            player.teleport(location);

            if (clearTickableFlag && seat != null) {
                EntityHelper.setStandTickable(seat, false);
            }

            player.removeMetadata("onIAVehicle", Main.getInstance());

            removeRider(player);
            Runnable remove = () -> state.settings.updateHitbox(seat);
            Scheduler.runLater(remove, 20L);
        };
        Scheduler.runSync(dismounting);
    }

    @EventHandler
    void onPluginDisable(PluginDisableEvent event) {
        // Reacts only to this plugin's own disable, so riders are put down before the plugin
        // stops.
        if (!event.getPlugin().getName().equals(this.plugin.getName())) {
            return;
        }

        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.getVehicle() != null && ridersByPlayer.containsKey(player)) {
                Location location = player.getVehicle().getLocation();
                // The seat is also marked non-tickable when the highest motion-blocking Y at the
                // vehicle is 1 or lower.
                int blockHeight = InstrumentMapper.getHighestY(player.getVehicle().getChunk(), location.getBlockX() >> 4,
                        location.getBlockZ() >> 4, HeightMap.MOTION_BLOCKING);
                this.dismount(player, blockHeight <= 1);
            }
        }
    }

    @CustomItemHandler
    void onBlockPlace(BlockPlaceEvent event, CustomItem customItem, ItemStack itemStack) {
        if (!customItem.behaviours.hasBehaviour("vehicle")) {
            return;
        }
        // Cancelling keeps the vehicle item from becoming a real block; the stand is placed at the
        // block's position instead.
        event.setCancelled(true);
        if (event.getBlockAgainst() == null) {
            return;
        }
        this.spawnVehicle((VehicleEntity) customItem.behaviours.getBehaviour("vehicle"), itemStack, event.getBlockPlaced(), event.getPlayer(), event.getHand());
    }

    @CustomItemHandler
    void onPlayerInteract(PlayerInteractEvent event, CustomItem customItem, ItemStack itemStack) {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }

        // Block-type vehicle items are handled by onBlockPlace, so this path only covers non-block
        // items.
        if (itemStack.getType().isBlock()) {
            return;
        }

        if (!customItem.behaviours.hasBehaviour("vehicle")) {
            return;
        }

        event.setCancelled(true);
        if (event.getClickedBlock() == null) {
            return;
        }
        Player player = event.getPlayer();
        Block clickedBlock = event.getClickedBlock();
        // The vehicle goes in the block next to the clicked face, not in the clicked block itself.
        Block block = clickedBlock.getRelative(event.getBlockFace());
        if (!ProtectionPlugins.canPlaceVehicle(player, block)) {
            return;
        }
        boolean restricted = BlockPermissions.isDenied(player, block);
        if (restricted) {
            return;
        }
        // Off-hand clicks are dropped when the main-hand item is tagged "furniture".
        if (event.getHand() == EquipmentSlot.OFF_HAND && Core.getInstance().itemHasTag(event.getPlayer().getItemInHand(),
                "furniture")) {
            return;
        }
        // Placement is refused when an armor stand is already near the target block.
        if (BlockHelper.getNearestEntity(block, EntityType.ARMOR_STAND) != null) {
            return;
        }
        this.spawnVehicle((VehicleEntity) customItem.behaviours.getBehaviour("vehicle"),
                itemStack, block, event.getPlayer(), event.getHand());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    void onEntityInteract(PlayerInteractAtEntityEvent event) {
        if (EmptySlots.isIgnored(event)) {
            return;
        }

        if (!(event.getRightClicked() instanceof ArmorStand)) {
            return;
        }

        ArmorStand rightClicked = (ArmorStand) event.getRightClicked();

        // A stand whose block is water is ignored here.
        if (rightClicked.getLocation().getBlock().getType() == Material.WATER) {
            return;
        }

        ItemStack currentItem = rightClicked.getHelmet();
        if (currentItem == null) {
            return;
        }

        CustomItem customItem = this.core.getCustomItemOrNull(currentItem);
        if (customItem == null) {
            return;
        }

        if (!customItem.behaviours.hasBehaviour("vehicle")) {
            return;
        }

        VehicleEntity vehicle = (VehicleEntity) customItem.behaviours.getBehaviour("vehicle");
        if (!ProtectionPlugins.canSitOnVehicle(event, currentItem)) {
            return;
        }

        event.setCancelled(true);

        NItem nbtItem = new NItem(currentItem);
        Player player = event.getPlayer();
        // A lifetime of -1 turns off fuel display and refuelling. Otherwise the bar shows current
        // over maximum: Fuel 300 with lifetime 1200 fills {value} with 300 and {max} with 1200.
        if (vehicle.getLifetimeTicks() != -1) {
            VehicleBossBar bossBar = getBossBar(player);
            bossBar.show();
            bossBar.setTitle(Main.language.translate("fuel-indicator")
                    .replace("{value}", nbtItem.getInt("Fuel") + "").replace("{max}", vehicle.getLifetimeTicks() + ""));
            bossBar.hideAfterDelay();
            ItemStack helmet = EmptySlots.getHeldItem(player);
            if (vehicle.containsItem(helmet)) {
                int fuelAmount = vehicle.getItemSlot(helmet);
                // Refuelling is accepted only if it doesn't exceed the maximum. Fuel 900 plus a
                // 400-tick item against 1200 gives 1300, so nothing is consumed and the click
                // falls through to seating.
                if (nbtItem.getInt("Fuel") + fuelAmount <= vehicle.getLifetimeTicks()) {
                    ItemStack resultItem = vehicle.getSeatItem(helmet);
                    // The whole held stack is cleared, not one item, and any result item from
                    // getSeatItem is handed back.
                    EmptySlots.clearHand(player);
                    nbtItem.setInt("Fuel", nbtItem.getInt("Fuel") + fuelAmount);
                    nbtItem.save();
                    // After Fuel is saved, the stack is set back as the stand's helmet. The return
                    // then means a refuelling click never also seats the player.
                    rightClicked.setHelmet(currentItem);
                    if (resultItem != null) {
                        EmptySlots.giveItem(player, resultItem);
                    }
                    return;
                }
            }
        }

        // A stand with no fuel left cannot be ridden.
        if (nbtItem.getInt("Fuel") == 0) {
            return;
        }

        if (!isCoolingDown(player)) {
            Slime ridingEntity = null;

            double height = vehicle.getHeight();

            // An invisible slime between the stand and the player lifts the seat to the vehicle's height
            if ((int) height - 2 != 0) {
                ridingEntity = player.getWorld().spawn(player.getLocation(), Slime.class, spawned -> {
                    SlimeSizeAccess.setSlimeSize(spawned, (int) height - 1);
                    spawned.setPersistent(false);
                    spawned.setAI(false);
                    spawned.setSilent(true);
                    spawned.setInvulnerable(true);
                    spawned.setCustomNameVisible(false);
                    rightClicked.setPassenger(spawned);
                    spawned.setPassenger(player);
                    // The onSlimeDismount and onSlimeDismountCleanup handlers recognise the slime
                    // by this name.
                    spawned.setCustomName("IASlimeVehicle");
                    spawned.addPassenger(player);
                });
                Slime slime = ridingEntity;
                Runnable effects =
                        () -> {
                            EntityHelper.setEntityFlag(slime, true);
                            slime
                                    .addPotionEffect(
                                            new PotionEffect(
                                                    PotionEffectType.INVISIBILITY,
                                                    Integer.MAX_VALUE,
                                                    1,
                                                    false,
                                                    false));
                        };
                // Invisibility, with an endless duration and no particles, is applied five ticks
                // after spawning.
                Scheduler.runLater(effects, 5L);
            } else {
                rightClicked.setPassenger(player);
                rightClicked.addPassenger(player);
            }

            // player.getVehicle() is read after mounting, so the state records the slime or the
            // stand that the player actually sits on.
            VehicleState currentRider =
                    new VehicleState(vehicle, rightClicked, player.getVehicle(),
                            new NItem(currentItem), System.currentTimeMillis());
            ridersByPlayer.put(player, currentRider);
            currentRider.startSmokeTask();
            // Dismount and damage handlers look for this flag to know the player is on one of
            // these vehicles.
            player.setMetadata("onIAVehicle", new FixedMetadataValue(Main.getInstance(), true));
            // The stand is made tickable while ridden; dismount may switch this off again.
            EntityHelper.setStandTickable(rightClicked, true);
            vehicle.updateHitbox(rightClicked);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    void onVehicleDismount(EntityDismountEvent event) {
        // Only players leaving an armor stand they mounted through this class are handled.
        if ((event.getEntity().getType() != EntityType.PLAYER) || (!(event.getDismounted() instanceof ArmorStand))) {
            return;
        }

        if (!event.getEntity().hasMetadata("onIAVehicle")) {
            return;
        }

        event.getEntity().removeMetadata("onIAVehicle", Main.getInstance());
        this.dismount((Player) event.getEntity(), false);
        VehicleListener.getBossBar((Player) event.getEntity()).hide();
    }

    @EventHandler(priority = EventPriority.MONITOR)
    void onSlimeDismount(EntityDismountEvent event) {
        if ((event.getEntity().getType() != EntityType.PLAYER)
                || (event.getDismounted().getType() != EntityType.SLIME)) {
            return;
        }

        if (event.getDismounted().getCustomName() != null) {
            if (event.getDismounted().getCustomName().equals("IASlimeVehicle")) {
                event.getDismounted().remove();
                event.getEntity().removeMetadata("onIAVehicle", Main.getInstance());
                this.dismount((Player) event.getEntity(), false);
            }
        }

        VehicleListener.getBossBar((Player) event.getEntity()).hide();
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onSlimeDismountCleanup(EntityDismountEvent event) {
        if (event.getEntity().getType() != EntityType.SLIME) {
            return;
        }
        if (event.getEntity().getCustomName() == null) {
            return;
        }

        if (event.getEntity().getCustomName().equals("IASlimeVehicle")) {
            event.getEntity().eject();
            event.getEntity().remove();
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onArmorStandManipulate(PlayerArmorStandManipulateEvent event) {
        // Cancelling stops players from swapping or taking equipment from vehicle stands.
        ItemStack head = event.getRightClicked().getHelmet();

        if (!CustomItem.isCustomItem(head)) {
            return;
        }

        CustomItem customItem = this.core.getCustomItemOrNull(head);

        if (!customItem.behaviours.hasBehaviour("vehicle")) {
            return;
        }

        event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onEntityDamage(EntityDamageEvent event) {
        if (event.getEntity().getType() != EntityType.PLAYER) {
            return;
        }

        // Fall and suffocation damage is cancelled while the player is still mounted. Stale
        // metadata on a player who is no longer riding is cleared, and that hit goes through.
        if ((event.getCause() == EntityDamageEvent.DamageCause.FALL)
                || (event.getCause() == EntityDamageEvent.DamageCause.SUFFOCATION)) {
            if (!event.getEntity().hasMetadata("onIAVehicle")) {
                return;
            }

            if (event.getEntity().getVehicle() == null) {
                event.getEntity().removeMetadata("onIAVehicle", Main.getInstance());
            } else {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    void onPlayerQuit(PlayerQuitEvent event) {
        // Quitting only clears the rider state and boss bar; it doesn't move the player or release
        // the seat.
        removeRider(event.getPlayer());
    }
}
