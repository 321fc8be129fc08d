/*
 * Places custom block items when a player right-clicks, and handles breaking, interacting with and
 * physics updates of custom blocks. The constructor registers this listener and binds two
 * PlayerInteractEvent handlers to the region handler: one places on a clicked block or its face
 * neighbour, the other places on top of water or lava hit by a ray trace. Both paths, and vanilla
 * BlockPlaceEvents through placeAt, converge on placeItem, which calls placeCustomBlock to fire a
 * CustomBlockPlaceEvent, place the block, play its sound and mark the player as used. A static
 * list holds players whose latest vanilla block place ended in PLACED, and unregister clears it.
 */
package ia.command;

import dev.lone.LoneLibs.data.WeakList;
import dev.lone.itemsadder.Core.OtherPlugins.ProtectionPlugins.ProtectionPlugins;
import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.api.Events.CustomBlockBreakEvent;
import dev.lone.itemsadder.api.Events.CustomBlockInteractEvent;
import dev.lone.itemsadder.api.Events.CustomBlockPlaceEvent;

import org.bukkit.Bukkit;
import org.bukkit.FluidCollisionMode;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class BlockPlacementListener extends PlacementRules {
    /**
     * Null unless the custom block sounds patch option was on when this listener was built;
     * unregister checks for null before unregistering it.
     */
    BlockSoundHandler soundHandler;
    /**
     * Holds players whose most recent BlockPlaceEvent placed a custom block; onBlockPlace adds or
     * removes the player on every vanilla place it handles.
     */
    private static final WeakList<Player> trackedPlayers = WeakList.create(Player.class);

    public BlockPlacementListener() {
        super(50);

        if (Config.customBlocksSoundsPatchEnabled)
            soundHandler = new BlockSoundHandler();

        EventBus.register(this, Main.getInstance());
        PluginListeners.getListener().register();

        // Each handler filters on the action itself: handleBlockClick acts only on
        // RIGHT_CLICK_BLOCK and handleAirClick only on RIGHT_CLICK_AIR, so at most one of them
        // places for a given event.
        Core.getInstance().regionHandler.addBinding(new EventRegistration<>(
                PlayerInteractEvent.class,
                this::handleBlockClick
        ));
        Core.getInstance().regionHandler.addBinding(new EventRegistration<>(
                PlayerInteractEvent.class,
                this::handleAirClick
        ));
    }

    public static boolean isTracked(Player player) {
        return trackedPlayers.contains(player);
    }

    public static void setTracked(Player player, boolean tracked) {
        if (tracked) trackedPlayers.add(player);
        else trackedPlayers.remove(player);
    }

    /**
     * Tears down the parent listener, the plugin listener and the optional sound handler, then
     * forgets all tracked players.
     */
    @Override
    public void unregister() {
        super.unregister();
        PluginListeners.getListener().unregister();
        if (soundHandler != null)
            soundHandler.unregister();
        trackedPlayers.clear();
    }

    /**
     * Region-handler entry for block clicks: always consumes one item on success and ignores
     * clicks on note blocks.
     */
    private void handleBlockClick(PlayerInteractEvent event, CustomItem customItem, ItemStack clone) {
        tryPlaceOnClickedBlock(event, customItem, clone, true, true);
    }

    /**
     * Try to place the given custom item on the clicked block
     *
     * @param event        player interact event
     * @param customItem   the custom item to place
     * @param clone        the itemstack of the custom item
     * @param consumeItem  whether to take one item from the hand when placed
     * @param skipNoteBlock whether to skip placing blocks on note blocks
     * @return whether the item was placed or not
     */
    public boolean tryPlaceOnClickedBlock(PlayerInteractEvent event, CustomItem customItem, ItemStack clone, boolean consumeItem, boolean skipNoteBlock) {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK)
            return false;
        if (event.getPlayer().getGameMode() == GameMode.ADVENTURE || event.getPlayer().getGameMode() == GameMode.SPECTATOR)
            return false;
        if (!(customItem instanceof PlaceableItem)) {
            return false;
        }
        if (Core.getInstance().blockPlacementListener.isCoolingDown(event.getPlayer()))
            return false;

        // try to place custom block when right-clicking blocks like torches or buttons
        // but don't if bukkit already is going to place anyway
        if (clone.getType().isBlock())
            return false;

        // Non-null here because the action was checked to be RIGHT_CLICK_BLOCK above.
        Block clickedBlock = event.getClickedBlock();

        // skip click on NoteBlocks to avoid note stuff
        if (skipNoteBlock && clickedBlock.getType() == Material.NOTE_BLOCK)
            return false;

        // First tries the clicked block itself, which succeeds only if isReplaceable accepts it,
        // then the neighbour on the clicked face; clicking the top of a block at y=64 makes the
        // second try target y=65. The clicked block is passed as clicked in both tries, so the
        // interactable and note-block checks use what the player actually clicked.
        boolean success = tryPlaceAt(event, clickedBlock, customItem, clickedBlock, clone, consumeItem);
        if (!success) {
            return tryPlaceAt(event, clickedBlock.getRelative(event.getBlockFace()), customItem, clickedBlock, clone, consumeItem);
        } else
            return success;
    }

    /**
     * Requires a replaceable target, a passing placement check for the item's place sound, and
     * build permission; if any fails, item use is denied on the event so the held item's own
     * action does not run, and false is returned.
     */
    private boolean tryPlaceAt(PlayerInteractEvent event, Block target, CustomItem customItem, Block clicked, ItemStack clone, boolean consumeItem) {
        PlaceableItem block = (PlaceableItem) customItem;
        Player player = event.getPlayer();
        if (InstrumentMapper.isReplaceable(target)
                && dev.lone.itemsadder.PlacementChecks.canPlace(player, block.getPlaceSound())
                && BlockPermissions.canBuild(target, player)
        ) {
            // isDenied can still refuse a target that passed canBuild; it denies item use and
            // stops without placing.
            if (BlockPermissions.isDenied(player, target)) {
                event.setUseItemInHand(Event.Result.DENY);
                return false;
            }

            // Off-hand clicks are refused while the main hand holds custom furniture, since
            // getItemInHand returns the main-hand stack.
            if (event.getHand() == EquipmentSlot.OFF_HAND && Core.getInstance().isCustomFurniture(player.getItemInHand())) {
                event.setUseItemInHand(Event.Result.DENY);
                return false;
            }

            // placeItem is told not to allow liquids and not to consume; the hand stack is reduced
            // below instead, so only this method's consumeItem flag decides whether an item is
            // taken.
            PlaceResult placeResult = placeItem(player, clone, block, target, clicked, false, false);
            if (placeResult == PlaceResult.PLACED) {
                // Remove 1 from the interact item
                if (consumeItem && player.getGameMode() != GameMode.CREATIVE)
                    event.getItem().setAmount(event.getItem().getAmount() - 1);
                InteractionHelper.sendArmSwing(player, event.getHand());

                // block above
                Block topRelative = target.getRelative(BlockFace.UP);
                // try refresh block that is support
                if (InstrumentMapper.isSupport(topRelative))
                    SoundMapper.getBlockHandler().refreshBlock(topRelative);
                // block below
                else {
                    // Only one neighbour is refreshed: the block below is checked only when the
                    // block above is not a support.
                    Block bottomRelative = target.getRelative(BlockFace.DOWN);
                    if (InstrumentMapper.isSupport(bottomRelative))
                        SoundMapper.getBlockHandler().refreshBlock(bottomRelative);
                }
                return true;
            }
        } else
            event.setUseItemInHand(Event.Result.DENY);
        return false;
    }

    /**
     * Places a block whose placed model is marked for water or lava on the surface of a fluid the
     * player looks at while clicking air. The ray trace uses range 5.0 and hits fluids, and the
     * block goes into the cell right above the hit fluid. Once the fluid matches, every refusal
     * cancels the whole interact event.
     */
    private void handleAirClick(PlayerInteractEvent event, CustomItem customItem, ItemStack clone) {
        if (event.getAction() != Action.RIGHT_CLICK_AIR)
            return;
        if (event.getPlayer().getGameMode() == GameMode.ADVENTURE || event.getPlayer().getGameMode() == GameMode.SPECTATOR)
            return;
        if (!(customItem instanceof PlaceableBlock customBlock)) {
            return;
        }
        // Since && binds tighter than ||, this stops when there is no placed model or when neither
        // the water nor the lava flag is set.
        if (customBlock.placedModel == null || !customBlock.placedModel.placeableInWater && !customBlock.placedModel.placeableInLava)
            return;

        Player player = event.getPlayer();
        RayTracer rayTracer = new RayTracer(player, 5.0);
        rayTracer.setFluidMode(FluidCollisionMode.ALWAYS);
        if (!rayTracer.trace(TraceTarget.BLOCK)) {
            return;
        }
        if (!rayTracer.hasHitBlock()) {
            return;
        }

        Block blockHit = rayTracer.getHitBlock();
        Block top = blockHit.getRelative(BlockFace.UP);
        // Only plain AIR above the fluid qualifies; any other material, including other air types,
        // ends the attempt silently.
        if (top.getType() != Material.AIR)
            return;

        // The flag must match the fluid: a water-only model aimed at lava falls through without
        // placing or cancelling anything.
        if (customBlock.placedModel.placeableInWater && blockHit.getType() == Material.WATER
                || customBlock.placedModel.placeableInLava && blockHit.getType() == Material.LAVA) {
            if (!BlockPermissions.canBuild(top, event.getPlayer()) || !InstrumentMapper.isReplaceable(top)) {
                event.setCancelled(true);
                return;
            }

            if (BlockPermissions.isDenied(event.getPlayer(), top)) {
                event.setCancelled(true);
                return;
            }

            if (event.getHand() == EquipmentSlot.OFF_HAND && Core.getInstance().isCustomFurniture(event.getPlayer().getItemInHand())) {
                event.setCancelled(true);
                return;
            }

            // allowLiquid is true, which skips placeCustomBlock's wire-support check; the fluid
            // block is passed as the clicked block.
            PlaceResult placeResult = placeItem(event.getPlayer(), clone, (PlaceableItem) customItem, top, blockHit, true, false);
            if (placeResult == PlaceResult.PLACED) {
                InteractionHelper.sendArmSwing(event.getPlayer(), event.getHand());
                // Outside creative one item is always taken here, as this path has no consumeItem
                // flag.
                if (event.getPlayer().getGameMode() != GameMode.CREATIVE)
                    event.getItem().setAmount(event.getItem().getAmount() - 1);
            }
        }
    }

    /**
     * Passes the placement result through unchanged; after a successful non-creative placement it
     * also plays an off-hand swing when the off-hand holds a block item.
     */
    private PlaceResult placeItem(Player player, ItemStack clone, PlaceableItem customItem, Block target, Block clicked, boolean allowLiquid, boolean consumeItem) {
        PlaceResult placeResult = placeCustomBlock(player, clone, customItem, target, clicked, allowLiquid, consumeItem);
        if (placeResult == PlaceResult.PLACED) {

            if (player.getGameMode() != GameMode.CREATIVE) {
                ItemStack offhandItem = player.getInventory().getItemInOffHand();
                // also swing the offhand when it holds a block
                if (!EmptySlots.isEmpty(offhandItem) && offhandItem.getType().isBlock())
                    InteractionHelper.sendOffhandSwing(player);
            }
        }
        return placeResult;
    }

    /**
     * Runs the refusals in order before placing: cooldown, a clicked note block that is not
     * custom, then a clicked interactable block while not sneaking. That last case returns
     * NOT_PLACED_INTERACTABLE instead of NOT_PLACED, so onBlockPlace does not cancel the vanilla
     * event for it.
     */
    private PlaceResult placeCustomBlock(
            Player player,
            ItemStack clone,
            PlaceableItem customItem,
            Block target, /* the spot where we are placing the custom block */
            Block clicked, /* the block we right-clicked to place the item */
            boolean allowLiquid,
            boolean consumeItem
    ) {
        if (isCoolingDown(player))
            return PlaceResult.NOT_PLACED;

        // Clicking a NoteBlock that is not a custom block
        if (clicked.getType() == Material.NOTE_BLOCK && !Core.isCustomBlock(clicked))
            return PlaceResult.NOT_PLACED;

        // Clicking an interactable block that isn't a Noteblock, and the player is not sneaking
        if (!player.isSneaking()
                && clicked.getType() != Material.NOTE_BLOCK
                && InstrumentMapper.isInteractable(clicked)
        ) {
            return PlaceResult.NOT_PLACED_INTERACTABLE;
        }

        // Real wire outside fluids needs a valid block below, unless the model allows wire
        if (!allowLiquid && customItem.placementType == CustomBlockType.REAL_WIRE) {
            PlaceableBlock customBlock = (PlaceableBlock) customItem;
            if (customBlock.placedModel == null || !customBlock.placedModel.allowsWire) {
                Block below = target.getRelative(BlockFace.DOWN);
                if (
                        below.getType() == Material.TRIPWIRE
                                || !InstrumentMapper.isWire(below) && InstrumentMapper.isReplaceable(below)
                ) {
                    return PlaceResult.NOT_PLACED;
                }
            }
        }

        // FIRE items are placed through placeAt on the item itself and fire no
        // CustomBlockPlaceEvent.
        if (customItem.placementType == CustomBlockType.FIRE) {
            if (clicked.getType() != Material.FIRE) {
                if (customItem.placeAt(target, true))
                    return PlaceResult.PLACED;
                else
                    return PlaceResult.NOT_PLACED;
            }
        } else {
            PlaceableBlock block = (PlaceableBlock) customItem;

            // The event is fired before anything changes, carrying the target's current state; a
            // listener cancelling it stops the placement.
            CustomBlockPlaceEvent event = new CustomBlockPlaceEvent(player, target, block, true, clicked, target.getState(), clone);
            Bukkit.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                return PlaceResult.NOT_PLACED;
            }

            // The place sound plays only on success, while the REAL_TRANSPARENT cache removal
            // below runs whether or not placement succeeded.
            boolean allowPlace = block.placeAtLoc(player, target.getLocation(), true, consumeItem);

            if (allowPlace)
                block.soundSet.placeSounds.playFor(player, target.getLocation());

            if (block.placementType == CustomBlockType.REAL_TRANSPARENT) {
                Core.getInstance();
                BlockCacheHolder.getInstance().removeAt(target.getLocation());
            }

            if (!allowPlace) {
                return PlaceResult.NOT_PLACED;
            }
        }
        // markUsed is reached only on paths that return PLACED, so only those update the state
        // isCoolingDown reads.
        markUsed(player);
        return PlaceResult.PLACED;
    }

    /**
     * Public entry used by onBlockPlace: a stack that does not resolve to a custom block gives
     * VANILLA_ITEM_NOT_PLACED, which the caller leaves untouched.
     */
    public PlaceResult placeAt(Player player, ItemStack clone, Block target, Block clicked, boolean consumeItem) {
        PlaceableBlock block = Core.getInstance().getCustomBlockItem(clone);
        if (block != null)
            return placeItem(player, clone, block, target, clicked, false, consumeItem);
        else
            return PlaceResult.VANILLA_ITEM_NOT_PLACED;
    }

    /**
     * Finishes a custom block break from a PlayerBlockInteractEvent. Outside creative, when the
     * event is enabled, the block drops its item; directional blocks drop only for an empty hand,
     * or for shears that canBreakWith accepts, which also marks the event consumed. It then clears
     * the custom flags and break stage, shows particles, resends the block with dig sounds to
     * nearby players, optionally reflows fluids and updates shapes, and runs PLACED_BLOCK_BREAK
     * actions when the main hand is not empty.
     */
    public static void handleCustomBlockBreak(PlayerBlockInteractEvent event) {
        Block block = event.getBlock();
        Player player = event.getPlayer();
        PlaceableBlock customBlock = event.getAction();

        if (player.getGameMode() != GameMode.CREATIVE && event.isEnabled()) {
            if (customBlock.isDirectional()) {
                if (EmptySlots.isEmpty(player.getItemInHand())) {
                    ItemDropper.dropFor(block.getLocation(), customBlock);
                } else if (player.getItemInHand().getType() == Material.SHEARS && customBlock.canBreakWith(player.getItemInHand())) {
                    ItemDropper.dropFor(block.getLocation(), customBlock);
                    event.setConsumed(true);
                }
            } else {
                ItemDropper.dropFor(block.getLocation(), customBlock);
            }
        }

        // set block
        event.getInfo().setCustomBlockFlags(block, true, false);

        // reset break stage if any
        BlockHelper.clearBreakStage(event.getBlock());

        // refresh model
        customBlock.placedModel.spawnParticles(block.getLocation());

        // Fake visible blocks for nearby players
        for (Player inSightPlayer : BlockPermissions.getNearbyPlayers(block.getLocation())) {
            // Resends the block's current data so nearby clients show what the server now holds at
            // that spot.
            inSightPlayer.sendBlockChange(block.getLocation(), block.getBlockData());
            customBlock.soundSet.digSounds.playFor(inSightPlayer, event.getBlock().getLocation());
        }

        if (Config.fixLiquidsFlow) {
            try {
                // If spreadFluids is missing at runtime, the NoSuchMethodError is swallowed and
                // the reflow is skipped.
                SoundMapper.getBlockHandler().spreadFluids(block);
            } catch (NoSuchMethodError ignored) {
            }
        }
        if (Config.fixFloatingBlocks)
            SoundMapper.getBlockHandler().updateShapes(block);

        if (!EmptySlots.isEmpty(player.getInventory().getItemInMainHand())) {
            customBlock.runActions(player, ItemTrigger.PLACED_BLOCK_BREAK,
                    action -> action.onBlockInteract(event, customBlock, null));
        }
    }

    /**
     * Spawner breaks get 40 obsidian block particles centred in the block; every other material
     * uses the generic block particles.
     */
    public static void playBreakEffect(Block block, Material material) {
        if (material == Material.SPAWNER)
            block.getWorld().spawnParticle(Particle.BLOCK, block.getLocation().clone().add(0.5, 0.5, 0.5), 40, 0.2333333333333333, 0.2333333333333333, 0.2333333333333333, 0.09, Material.OBSIDIAN.createBlockData());
        else
            SoundMapper.showBlockParticles(block);
    }

    /**
     * MONITOR with ignoreCancelled: runs after other listeners and only when none of them
     * cancelled.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onCustomBlockBreak(PlayerBlockInteractEvent event) {
        handleCustomBlockBreak(event);
    }

    /**
     * NOT_PLACED cancels the vanilla place; PLACED, NOT_PLACED_INTERACTABLE and
     * VANILLA_ITEM_NOT_PLACED let it go ahead. placeAt gets a copy of the hand stack with
     * consumeItem set to true.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    void onBlockPlace(BlockPlaceEvent event) {
        if (EventBus.isIgnored(event))
            return;

        Player player = event.getPlayer();
        if (event.getHand() == EquipmentSlot.OFF_HAND && Core.getInstance().isCustomFurniture(player.getItemInHand())) {
            event.setCancelled(true);
            return;
        }

        ItemStack clone = event.getItemInHand().clone();
        PlaceResult placeResult = placeAt(event.getPlayer(), clone, event.getBlock(), event.getBlockAgainst(), true);
        if (placeResult == PlaceResult.NOT_PLACED) {
            event.setCancelled(true);
        }
        // Every handled place rewrites the player's tracked flag: set for PLACED, cleared for any
        // other result.
        setTracked(event.getPlayer(), placeResult == PlaceResult.PLACED);
    }

    /**
     * Handles vanilla breaks of placeable block types. A custom block's break is cancelled first
     * and only let through again when its name has no definition; survival players stay cancelled,
     * with an optional log line for non-tripwire blocks. In creative, the custom break event is
     * fired and, unless cancelled, flags and break stage are cleared; the block is then resent to
     * nearby players and hidden in the cache either way.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onBlockBreak(BlockBreakEvent breakEvent) {
        if (EventBus.isIgnored(breakEvent))
            return;

        Block block = breakEvent.getBlock();
        if (!PlaceableBlock.isBlockPlaceable(block))
            return;

        Material type = block.getType();
        BlockDataStore region = Core.getInstance().getBlockData(block);
        if (region.isCustomBlock(block)) {  // If it is a custom real block or a blockstate
            breakEvent.setCancelled(true);
            Player breakPlayer = breakEvent.getPlayer();

            // breaking a tripwire outside creative
            if (breakPlayer.getGameMode() != GameMode.CREATIVE && type == Material.TRIPWIRE)
                return;

            PlaceableBlock action = Core.getInstance().getCustomBlock(region.getBlockName(block));

            // A block name with no definition is handled as a plain block, so the vanilla break
            // goes ahead.
            if (action == null) {
                breakEvent.setCancelled(false);
                return;
            }

            // only creative players go on from here
            if (breakPlayer.getGameMode() != GameMode.CREATIVE) {
                if (Config.logUnusualBlockBreak)
                    ConsoleLog.warn("Player '" + breakPlayer.getName() + "' somehow tried to break a custom block even when not normally possible. They are probably hacking or using Minecraft Bedrock client (Geyser).");
                return;
            }

            Location location = block.getLocation();
            if (type == Material.NOTE_BLOCK) {
                Core.getInstance();
                BlockCacheHolder.getInstance().removeAt(location);
            }
            action.placedModel.spawnParticles(block.getLocation());

            // callEvent returning false means a listener cancelled the custom break; the block
            // keeps its flags, but the resend, sound and cache update below still run.
            boolean cancelEvent = !EventBus.callEvent(new CustomBlockBreakEvent(breakPlayer, block, action));

            if (!cancelEvent) {
                region.setCustomBlockFlags(block, true, false);
                BlockHelper.clearBreakStage(block);
            }

            // Always true at this point, because non-creative players returned above.
            if (breakPlayer.getGameMode() == GameMode.CREATIVE) {
                for (Player inSightPlayer : BlockPermissions.getNearbyPlayers(location)) {
                    inSightPlayer.sendBlockChange(location, block.getBlockData());
                }
                action.soundSet.digSounds.playAt(location);
            }

            Core.getInstance();
            BlockCacheHolder.getInstance().setVisible(location, false);

            if (!cancelEvent) {
                if (Config.fixLiquidsFlow) {
                    try {
                        SoundMapper.getBlockHandler().spreadFluids(block);
                    } catch (NoSuchMethodError ignored) {
                    }
                }
                if (Config.fixFloatingBlocks)
                    SoundMapper.getBlockHandler().updateShapes(block);
            }

        } else if (type == Material.SPAWNER
                || (Config.customMushroomBlocks && PlaceableBlock.isMushroomBlock(type))
                || (Config.customNoteBlocks && PlaceableBlock.isNoteBlock(type))
                || (Config.customChorusBlocks && PlaceableBlock.isChorusPlant(type))
        ) {
            playBreakEffect(block, type);
            if (Config.fixLiquidsFlow) {
                try {
                    SoundMapper.getBlockHandler().spreadFluids(block);
                } catch (NoSuchMethodError ignored) {
                }
            }
        }
    }

    /** A custom note block keeps its note: the server doesn't retune it on a right click. */
    @EventHandler(priority = EventPriority.HIGH)
    void onNoteBlockClick(PlayerInteractEvent e) {
        if (e.getAction() == Action.RIGHT_CLICK_BLOCK && e.getClickedBlock().getType() == Material.NOTE_BLOCK && Core.isCustomBlock(e.getClickedBlock()))
            e.setUseInteractedBlock(Event.Result.DENY);
    }

    /** Custom note, mushroom, chorus and tripwire blocks keep their state when a neighbour changes. */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    void onBlockPhysics(BlockPhysicsEvent e) {
        if (PlaceableBlock.isBlockPlaceable(e.getBlock()) && Core.isCustomBlock(e.getBlock()))
            e.setCancelled(true);
    }

    /**
     * Runs at MONITOR without ignoreCancelled and fires CustomBlockInteractEvent for right-clicks
     * on custom blocks, skipping ignored events, players on cooldown and clicks refused by
     * protection plugins. A cancelled custom event cancels the vanilla interact; otherwise
     * PLACED_BLOCK_INTERACT actions run with the block's item stack.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    void onPlayerInteract(PlayerInteractEvent e) {
        if (e.getAction() != Action.RIGHT_CLICK_BLOCK)
            return;
        if (EmptySlots.isIgnored(e))
            return;

        Block clicked = e.getClickedBlock();
        if (clicked == null)
            return;

        if (Core.getInstance().blockPlacementListener.isCoolingDown(e.getPlayer()))
            return;

        if (!ProtectionPlugins.canInteract_placedBlock(e))
            return;

        if (PlaceableBlock.isBlockPlaceable(clicked)) {
            BlockDataStore region = Core.getInstance().getBlockData(clicked);
            if (!region.isCustomBlock(clicked))
                return;

            PlaceableBlock action = Core.getInstance().getCustomBlock(region.getBlockName(clicked));
            if (action == null)
                return;

            CustomBlockInteractEvent ev = new CustomBlockInteractEvent(e.getPlayer(), e.getAction(), e.getItem(),
                    clicked, e.getBlockFace(), e.getHand(), action);
            Bukkit.getPluginManager().callEvent(ev);
            if (ev.isCancelled()) {
                e.setCancelled(true);
                return;
            }

            action.runActions(e.getPlayer(), ItemTrigger.PLACED_BLOCK_INTERACT,
                    actionx -> actionx.onInteract(e, action, action.getItemStack()));
        }
    }
}
