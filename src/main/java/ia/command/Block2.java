/*
 * Pairs an integer block id with an optional nested AdditionalAttributes. Presence bits 0x01 and
 * 0x02 record which of the two is set, and getters return 0 or null while a bit is clear.
 * BlockSchema, reachable as SCHEMA, reads and writes the fields and bits directly through package
 * access.
 */
package ia.command;

import ia.sh.io.protostuff.Message;
import ia.sh.io.protostuff.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class Block2 implements Message<Block2> {

    public static final Schema<Block2> SCHEMA = BlockSchema.INSTANCE;

    int blockId;

    AdditionalAttributes additionalProperties;

    // one bit per field, set while that field holds a value
    int presenceBits;

    @Override
    public Schema<Block2> cachedSchema() {
        return SCHEMA;
    }

    /**
     * Returns the instance unchanged, so both newInstance branches give a message with neither bit
     * set.
     */
    final Block2 finish() {
        return this;
    }

    public static Block2 newDefault() {
        return newInstance(true);
    }

    public static Block2 newInstance(final boolean force) {
        return force ? new Block2().finish() : new Block2();
    }

    public int getBlockId() {
        return (presenceBits & 0x00000001) == 0 ? 0 : blockId;
    }

    public Block2 setBlockId(final int blockId) {
        this.blockId = blockId;
        this.presenceBits |= 0x00000001;
        return this;
    }

    public Block2 clearBlockId() {
        this.blockId = 0;
        this.presenceBits &= 0xfffffffe;
        return this;
    }

    public boolean hasBlockId() {
        return (presenceBits & 0x00000001) == 0x00000001;
    }

    public AdditionalAttributes getAdditionalProperties() {
        // Passing null to setAdditionalProperties still raises bit 0x02, so the has method can be
        // true while this returns null.
        return (presenceBits & 0x00000002) == 0 ? null : additionalProperties;
    }

    public Block2 setAdditionalProperties(final AdditionalAttributes additionalProperties) {
        this.additionalProperties = additionalProperties;
        this.presenceBits |= 0x00000002;
        return this;
    }

    public Block2 clearAdditionalProperties() {
        this.additionalProperties = null;
        this.presenceBits &= 0xfffffffd;
        return this;
    }

    public boolean hasAdditionalProperties() {
        return (presenceBits & 0x00000002) == 0x00000002;
    }

    /**
     * presenceBits takes no part, so a blockId set to 0 equals an unset one. The nested attributes
     * are compared through AdditionalAttributes.equals.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Block2 other = (Block2) obj;
        if (!Objects.equals(blockId, other.blockId)) {
            return false;
        }
        return Objects.equals(additionalProperties, other.additionalProperties);
    }

    @Override
    public int hashCode() {
        int result = 1;
        final int prime = 31;
        result = prime * result + Integer.hashCode(blockId);
        return prime * result + (additionalProperties == null ? 0 : additionalProperties.hashCode());
    }

    /**
     * Lists only set fields. A block with only setBlockId(3) prints PBlock{blockId=3}.
     */
    @Override
    public String toString() {
        List<String> entries = new ArrayList<>();
        if (hasBlockId()) {
            entries.add("blockId=" + getBlockId());
        }
        if (hasAdditionalProperties()) {
            entries.add("additionalProperties=" + getAdditionalProperties());
        }
        return "PBlock{" + String.join(", ", entries) + "}";
    }
}
