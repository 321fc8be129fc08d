/*
 * Declares the version-specific block and note block operations, plus default note playback built
 * on Bukkit APIs. The default playNote reads the instrument from the block below and the note from
 * the block's own data. It plays that note and one note particle to each nearby player and returns
 * what it played as a NoteInfo. Implementations can override these defaults with server-level
 * playback.
 */
package ia.command;

import java.util.HashMap;

import org.bukkit.Chunk;
import org.bukkit.HeightMap;
import org.bukkit.Instrument;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Note;
import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.NoteBlock;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public interface NoteBlockHandler {

    Class getMapColorClass();

    boolean hasCategory(Block block, BlockMaterial category);

    boolean isPowered(Block block);

    boolean hasBlockEntity(Material material);

    boolean hasBlockEntityAt(Block block);

    boolean isSolid(Block block);

    boolean isOccluding(Block block);

    boolean isSupportingBlock(Block block);

    int getHeight(Chunk chunk, int x, int z, HeightMap heightMap);

    void registerInstruments(InstrumentMapper instrumentMapper);

    /**
     * Interface fields are implicitly public, static and final, so every implementation shares
     * this one map; the 1.20.6 getItemId fills it lazily.
     */
    HashMap<Material, Integer> itemIdCache = new HashMap<>();
    int getItemId(Material material);

    /**
     * Delegates to CustomBlockState.detectInstrument for the given block itself, not the block
     * below it.
     */
    default Instrument getInstrument(Block block) {
        return CustomBlockState.detectInstrument(block);
    }

    @Nullable
    default NoteInfo playNote(Block block) {
        // The particle is placed at the block's centre, while the sound uses the block's corner
        // location.
        Location noteParticleLocation = BlockPermissions.center(block);
        Instrument instrument = CustomBlockState.detectInstrument(block.getRelative(BlockFace.DOWN));
        Location location = block.getLocation();
        // The cast requires the block's data to be a NoteBlock; any other block data throws
        // ClassCastException.
        Note note = ((NoteBlock) block.getBlockData()).getNote();
        // 48 is the search radius passed to BlockPermissions around the note block.
        for (Player player : BlockPermissions.getNearbyPlayers(location, 48)) {
            player.playNote(location, instrument, note);
            player.spawnParticle(Particle.NOTE, noteParticleLocation, 1);
        }
        // Only instrument and noteId are filled; sound, soundName, volume and spawnParticle keep
        // their defaults.
        NoteInfo info = new NoteInfo();
        info.instrument = instrument;
        info.noteId = note.getId();
        return info;
    }

    @Nullable
    NoteInfo playNoteAs(Block block, byte instrumentId);

    /**
     * Routes through getInstrument, so an implementation that overrides getInstrument also changes
     * this result.
     */
    default Instrument getInstrumentBelow(Block block) {
        return getInstrument(block.getRelative(BlockFace.DOWN));
    }

    boolean isPlant(Material material);

    void updateBlockTags();
}
