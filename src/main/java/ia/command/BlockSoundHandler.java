/*
 * Plays block sounds through internal sound keys and lets custom blocks supply their own. On
 * construction it disables a named plugin, logging three info lines when disablePluginByName
 * returns true, registers its Bukkit listeners and two packet listeners (outgoing named sounds,
 * incoming block dig), then loads a template from the jar that pairs vanilla sound keys with
 * internal copies. Step, fall, arm-swing, break and place handlers first ask findCustomBlock to
 * play the custom block's sound; when that returns false, the vanilla sound for the block type is
 * played under its internal key. swingTrackers holds per-player dig state, read on arm swings and
 * dropped on quit.
 */
package ia.command;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;

import dev.lone.itemsadder.Main;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.GameEvent;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerAnimationType;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.world.GenericGameEvent;
import org.jetbrains.annotations.Nullable;

public class BlockSoundHandler implements Lifecycle {
    private final PacketAdapter namedSoundAdapter;
    private final PacketAdapter blockDigAdapter;
    /**
     * Maps "minecraft:<key>" to the handle found for "minecraft:internal.<key>";
     * SoundPacketListener reads it to rewrite outgoing sound packets.
     */
    Map<String, Object> internalSounds = new HashMap<>();
    /**
     * Maps each vanilla Sound whose key is in the template to its internal key string; the play
     * helpers stay silent for sounds missing here.
     */
    Map<Sound, String> soundKeys = new HashMap<>();
    Map<Player, BlockBreakState> swingTrackers = Collections.synchronizedMap(new HashMap<>());

    public BlockSoundHandler() {
        if (Main.disablePluginByName("BlockSounds")) {
            ConsoleLog.info("Disabled BlockSounds to avoid issues. Please uninstall it.");
            ConsoleLog.info("ItemsAdder now supports custom block sounds natively.");
            ConsoleLog.info("To enable custom block sounds please run /iazip to regenerate the resourcepack.");
        }

        EventBus.register(this, Main.getInstance());

        namedSoundAdapter = new SoundPacketListener(this, new PacketAdapter.AdapterParameteters()
                .plugin(Main.getInstance())
                .types(PacketType.Play.Server.NAMED_SOUND_EFFECT)
        );

        PacketSender.registerListener(namedSoundAdapter);
        blockDigAdapter = new BlockDigListener(this, new PacketAdapter.AdapterParameteters()
                .plugin(Main.getInstance())
                .types(PacketType.Play.Client.BLOCK_DIG));

        PacketSender.registerListener(blockDigAdapter);
        loadSoundTemplates();
    }

    /**
     * Unregisters the event listeners through the Lifecycle default, then both packet listeners;
     * the sound maps are left filled.
     */
    @Override
    public void unregister() {
        Lifecycle.super.unregister();
        PacketSender.unregisterListener(namedSoundAdapter);
        PacketSender.unregisterListener(blockDigAdapter);
    }

    /**
     * Both maps are cleared before filling. For a template key "block.stone.step", internalSounds
     * gets "minecraft:block.stone.step" mapped to the handle of
     * "minecraft:internal.block.stone.step", and the Sound whose key equals
     * "minecraft:block.stone.step" maps to that internal string. Keys already starting with
     * "internal." are skipped, and the Sound scan stops at the first match.
     */
    private void loadSoundTemplates() {
        soundKeys.clear();
        internalSounds.clear();

        OriginalAsset.load(
                "templates/custom_blocks_sounds.json",
                data -> {
                    for (Map.Entry entry : (Set<Map.Entry>) (Set) data.getDataObject().entrySet()) {
                        if (((String) entry.getKey()).startsWith("internal."))
                            continue;

                        String soundKey = "minecraft:" + (String) entry.getKey();
                        String internalSoundKey = "minecraft:internal." + (String) entry.getKey();

                        internalSounds.put(soundKey, PacketSender.getHandler().lookupByName(internalSoundKey));

                        for (Sound sound : Sound.values()) {
                            if (sound.getKey().toString().equals(soundKey)) {
                                soundKeys.put(sound, internalSoundKey);
                                break;
                            }
                        }
                    }
                },
                error -> ConsoleLog.info("Unable to read custom_blocks_sounds.json file from the plugin Jar. Try to redownload the plugin. Error: " + error.getError().getMessage())
        );
    }

    /**
     * Handles STEP game events for living entities in loaded worlds; non-players only when their
     * option is on, and sneaking players make no step sound here.
     */
    @EventHandler
    private void onStepEvent(GenericGameEvent event) {
        if (!Config.customBlocksStepSoundsEnabled)
            return;
        if (event.getEvent() != GameEvent.STEP)
            return;
        if (!event.getLocation().isWorldLoaded())
            return;
        Entity entity = event.getEntity();
        if (!(entity instanceof LivingEntity))
            return;
        if (!(entity instanceof Player) && !Config.customBlocksStepSoundsNonPlayer)
            return;
        if (entity instanceof Player && ((Player) entity).isSneaking())
            return;

        Block block = getBlockBelow(entity);
        if (!Core.getInstance().findCustomBlock(
                block, (Consumer<PlaceableBlock>) (customBlock) -> customBlock.soundSet.stepSounds.playAt(block.getLocation())
        )) {
            playStepSound(block);
        }
    }

    @EventHandler
    private void onFallDamage(EntityDamageEvent event) {
        if (!Config.customBlocksOtherSoundsPatch)
            return;
        if (event.getCause() != EntityDamageEvent.DamageCause.FALL)
            return;
        if (event.getEntityType() != EntityType.PLAYER)
            return;

        Block block = getBlockBelow(event.getEntity());
        if (!Core.getInstance().findCustomBlock(
                block, (Consumer<PlaceableBlock>) (customBlock) -> customBlock.soundSet.fallSounds.playAt(block.getLocation())
        )) {
            playFallSound(block);
        }
    }

    @EventHandler
    private void onArmSwing(PlayerAnimationEvent event) {
        if (!Config.customBlocksOtherSoundsPatch)
            return;
        if (event.getAnimationType() != PlayerAnimationType.ARM_SWING)
            return;

        Player player = event.getPlayer();
        // Acts only when the player has a tracker and shouldProcessHit allows it; the tracker is
        // reset before the block is checked and the sound is played.
        BlockBreakState swingTracker = swingTrackers.get(player);
        if (swingTracker == null || !swingTracker.shouldProcessHit())
            return;

        swingTracker.resetTimer();

        Block block = swingTracker.block;
        if (!BlockPermissions.isSwingable(block))
            return;

        if (!Core.getInstance().findCustomBlock(
                block, (Consumer<PlaceableBlock>) (customBlock) -> customBlock.soundSet.swingSounds.playFor(player, block.getLocation())
        )) {
            playArmSwingSound(player, block);
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onBlockBreakSound(BlockBreakEvent event) {
        if (!Config.customBlocksOtherSoundsPatch)
            return;

        if (EventBus.isIgnored(event))
            return;
        Block block = event.getBlock();

        if (!Core.getInstance().findCustomBlock(
                block, (Consumer<PlaceableBlock>) (customBlock) -> customBlock.soundSet.swingSounds.playAt(block.getLocation())
        )) {
            playBreakSound(block);
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onBlockPlaceSound(BlockPlaceEvent event) {
        if (!Config.customBlocksOtherSoundsPatch)
            return;
        if (EventBus.isIgnored(event))
            return;

        Block block = event.getBlock();
        if (!Core.getInstance().findCustomBlock(
                block, (Consumer<PlaceableBlock>) (customBlock) -> customBlock.soundSet.placeSounds.playAt(block.getLocation())
        )) {
            playPlaceSound(block);
        }
    }

    @EventHandler
    private void onPlayerQuit(PlayerQuitEvent event) {
        // Removes the player's dig tracker so players who left are not kept in the map.
        swingTrackers.remove(event.getPlayer());
    }

    //-- Sounds
    private void playBreakSound(Block block) {
        // Fallback volume and pitch are fixed per sound: break and place 1 and 0.8, hit 0.25 and
        // 0.5 to the swinging player only, step 0.15 and 1, fall 0.5 and 0.75.
        playSound(block, SoundMapper.getBlockHandler().getBreakSound(block.getType()), 1, 0.8F);
    }

    private void playPlaceSound(Block block) {
        playSound(block, SoundMapper.getBlockHandler().getPlaceSound(block.getType()), 1, 0.8F);
    }

    private void playArmSwingSound(Player player, Block block) {
        playSoundFor(player, block, SoundMapper.getBlockHandler().getHitSound(block.getType()), 0.25F, 0.5f);
    }

    private void playStepSound(Block block) {
        playSound(block, SoundMapper.getBlockHandler().getStepSound(block.getType()), 0.15F, 1);
    }

    private void playFallSound(Block block) {
        playSound(block, SoundMapper.getBlockHandler().getFallSound(block.getType()), 0.5F, 0.75f);
    }

    /**
     * Both helpers return silently when the block type has no sound or that sound has no internal
     * key; playSound is heard at the block's location, playSoundFor only by the given player.
     */
    private void playSound(Block block, Sound soundFromDef, float volume, float pitch) {
        if (soundFromDef == null)
            return;
        @Nullable String internalSound = soundKeys.get(soundFromDef);
        if (internalSound == null)
            return;
        SoundPlayer.playNamedSoundVolume(block.getLocation(), internalSound, SoundCategory.BLOCKS, volume, pitch);
    }

    private void playSoundFor(Player player, Block block, Sound soundFromDef, float volume, float pitch) {
        if (soundFromDef == null)
            return;

        @Nullable String internalSound = soundKeys.get(soundFromDef);
        if (internalSound == null)
            return;

        SoundPlayer.playNamedSoundTo(player, block.getLocation(), internalSound, SoundCategory.BLOCKS, volume, pitch);
    }

    // Utils
    private static Block getBlockBelow(Entity entity) {
        // Samples the block 0.2 below the entity's feet; getLocation returns a new Location, so
        // subtract does not move the entity.
        return entity.getLocation().subtract(0, 0.2F, 0).getBlock();
    }
}
