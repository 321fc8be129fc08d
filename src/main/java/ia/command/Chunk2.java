/*
 * Holds a chunk's blocks as a map from string key to Block2, plus three optional Palette messages
 * for blocks, biomes and crop seeds. The palettes follow the presence-bit pattern of the other
 * messages with bits 0x02, 0x04 and 0x08. The block map carries no bit; it is exposed both whole
 * and through per-key helpers that delegate straight to it. GlitchedChunkSchema, reachable as
 * SCHEMA, handles serialization.
 */
package ia.command;

import ia.sh.io.protostuff.Message;
import ia.sh.io.protostuff.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public final class Chunk2 implements Message<Chunk2> {

    public static final Schema<Chunk2> SCHEMA = GlitchedChunkSchema.INSTANCE;

    /**
     * Stays null until initBlocks or setBlocks runs. The per-key helpers and toString dereference
     * it without a check, so on a chunk built with newInstance(false) they throw
     * NullPointerException.
     */
    Map<String, Block2> blocks;

    Palette blocksPalette;

    Palette biomesPalette;

    Palette cropsSeedsPalette;

    // one bit per field, set while that field holds a value
    int presenceBits;

    @Override
    public Schema<Chunk2> cachedSchema() {
        return SCHEMA;
    }

    /**
     * Creates the map only when absent, so a second call keeps existing entries. ConcurrentHashMap
     * rejects null keys and values with NullPointerException.
     */
    final Chunk2 initBlocks() {
        if (this.blocks == null) {
            this.blocks = new ConcurrentHashMap<>();
        }
        return this;
    }

    public static Chunk2 createDefault() {
        return newInstance(true);
    }

    public static Chunk2 newInstance(final boolean force) {
        // force=true gives an empty map ready for putBlock; force=false leaves blocks null.
        return force ? new Chunk2().initBlocks() : new Chunk2();
    }

    public Map<String, Block2> getBlocks() {
        // Returns the live map, so changes made through it show up in this chunk. setBlocks
        // likewise stores the caller's map itself.
        return blocks;
    }

    public Chunk2 setBlocks(final Map<String, Block2> blocks) {
        this.blocks = blocks;
        return this;
    }

    public Chunk2 putBlock(final String sourceKey, final Block2 value) {
        this.blocks.put(sourceKey, value);
        return this;
    }

    public int getBlockCount() {
        return this.blocks.size();
    }

    public boolean hasBlock(final String sourceKey) {
        return this.blocks.containsKey(sourceKey);
    }

    /**
     * containsValue compares against every entry with Block2.equals, so its cost grows with the
     * block count.
     */
    public boolean containsBlock(final Block2 value) {
        return this.blocks.containsValue(value);
    }

    public Block2 getBlock(final String sourceKey) {
        return this.blocks.get(sourceKey);
    }

    public Block2 removeBlock(final String sourceKey) {
        return this.blocks.remove(sourceKey);
    }
    
    /**
     * Removes the entry only when sourceKey currently maps to a Block2 equal to value, and reports
     * whether it did.
     */
    public boolean removeBlockIfMatches(final String sourceKey, final Block2 value) {
        return this.blocks.remove(sourceKey, value);
    }

    public Palette getBlocksPalette() {
        // Palette bits start at 0x02; the shown code neither sets nor tests 0x01.
        return (presenceBits & 0x00000002) == 0 ? null : blocksPalette;
    }

    public Chunk2 setBlocksPalette(final Palette blocksPalette) {
        this.blocksPalette = blocksPalette;
        this.presenceBits |= 0x00000002;
        return this;
    }

    public Chunk2 clearBlocksPalette() {
        this.blocksPalette = null;
        this.presenceBits &= 0xfffffffd;
        return this;
    }

    public boolean hasBlocksPalette() {
        return (presenceBits & 0x00000002) == 0x00000002;
    }

    public Palette getBiomesPalette() {
        return (presenceBits & 0x00000004) == 0 ? null : biomesPalette;
    }

    public Chunk2 setBiomesPalette(final Palette biomesPalette) {
        this.biomesPalette = biomesPalette;
        this.presenceBits |= 0x00000004;
        return this;
    }

    public Chunk2 clearBiomesPalette() {
        this.biomesPalette = null;
        this.presenceBits &= 0xfffffffb;
        return this;
    }

    public boolean hasBiomesPalette() {
        return (presenceBits & 0x00000004) == 0x00000004;
    }

    public Palette getCropsSeedsPalette() {
        return (presenceBits & 0x00000008) == 0 ? null : cropsSeedsPalette;
    }

    public Chunk2 setCropsSeedsPalette(final Palette cropsSeedsPalette) {
        this.cropsSeedsPalette = cropsSeedsPalette;
        this.presenceBits |= 0x00000008;
        return this;
    }

    public Chunk2 clearCropsSeedsPalette() {
        this.cropsSeedsPalette = null;
        this.presenceBits &= 0xfffffff7;
        return this;
    }

    public boolean hasCropsSeedsPalette() {
        return (presenceBits & 0x00000008) == 0x00000008;
    }

    /**
     * Maps compare by Map.equals, meaning the same keys with equal Block2 values. Palettes compare
     * by their own equals, and presenceBits is ignored.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Chunk2 other = (Chunk2) obj;
        if (!Objects.equals(blocks, other.blocks)) {
            return false;
        }
        if (!Objects.equals(blocksPalette, other.blocksPalette)) {
            return false;
        }
        if (!Objects.equals(biomesPalette, other.biomesPalette)) {
            return false;
        }
        return Objects.equals(cropsSeedsPalette, other.cropsSeedsPalette);
    }

    @Override
    public int hashCode() {
        int result = 1;
        final int prime = 31;
        result = prime * result + (blocks == null ? 0 : blocks.hashCode());
        result = prime * result + (blocksPalette == null ? 0 : blocksPalette.hashCode());
        result = prime * result + (biomesPalette == null ? 0 : biomesPalette.hashCode());
        return prime * result + (cropsSeedsPalette == null ? 0 : cropsSeedsPalette.hashCode());
    }

    /**
     * The block map appears, labelled block=, only when non-empty, and palettes only when their
     * bit is set. A fresh chunk from createDefault therefore prints PChunk{}.
     */
    @Override
    public String toString() {
        List<String> entries = new ArrayList<>();
        if (!blocks.isEmpty()) {
            entries.add("block=" + getBlocks());
        }
        if (hasBlocksPalette()) {
            entries.add("blocksPalette=" + getBlocksPalette());
        }
        if (hasBiomesPalette()) {
            entries.add("biomesPalette=" + getBiomesPalette());
        }
        if (hasCropsSeedsPalette()) {
            entries.add("cropsSeedsPalette=" + getCropsSeedsPalette());
        }
        return "PChunk{" + String.join(", ", entries) + "}";
    }
}
