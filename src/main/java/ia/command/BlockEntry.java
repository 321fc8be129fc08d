/*
 * Pairs a string key with a Block2 value, with bit 0x01 for the key and 0x02 for the value.
 * BlockEntrySchema serializes it and nests the value through Block2.SCHEMA. The factory here is
 * named createDefault, and the schema calls it by that name.
 */
package ia.command;

import ia.sh.io.protostuff.Message;
import ia.sh.io.protostuff.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class BlockEntry implements Message<BlockEntry> {

    public static final Schema<BlockEntry> SCHEMA = BlockEntrySchema.INSTANCE;

    String key;

    Block2 value;

    // one bit per field, set while that field holds a value
    int presenceBits;

    @Override
    public Schema<BlockEntry> cachedSchema() {
        return SCHEMA;
    }

    final BlockEntry finish() {
        return this;
    }

    public static BlockEntry createDefault() {
        return newInstance(true);
    }

    public static BlockEntry newInstance(final boolean force) {
        // finish does no extra work, so either branch yields an entry with both bits clear.
        return force ? new BlockEntry().finish() : new BlockEntry();
    }

    public String getKey() {
        // Checks the bit, not the field. A null passed to setKey still raises bit 0x01.
        return (presenceBits & 0x00000001) == 0 ? null : key;
    }

    public BlockEntry setKey(final String key) {
        this.key = key;
        this.presenceBits |= 0x00000001;
        return this;
    }

    public BlockEntry clearKey() {
        this.key = null;
        this.presenceBits &= 0xfffffffe;
        return this;
    }

    public boolean hasKey() {
        return (presenceBits & 0x00000001) == 0x00000001;
    }

    public Block2 getValue() {
        return (presenceBits & 0x00000002) == 0 ? null : value;
    }

    public BlockEntry setValue(final Block2 value) {
        this.value = value;
        this.presenceBits |= 0x00000002;
        return this;
    }

    public BlockEntry clearValue() {
        this.value = null;
        this.presenceBits &= 0xfffffffd;
        return this;
    }

    public boolean hasValue() {
        return (presenceBits & 0x00000002) == 0x00000002;
    }

    /**
     * Compares key and value without presenceBits, so a cleared field and a never-set one compare
     * equal; the value goes through Block2.equals.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        BlockEntry other = (BlockEntry) obj;
        if (!Objects.equals(key, other.key)) {
            return false;
        }
        return Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        int result = 1;
        final int prime = 31;
        result = prime * result + (key == null ? 0 : key.hashCode());
        return prime * result + (value == null ? 0 : value.hashCode());
    }

    /**
     * An entry with only a key of "a" prints BlockEntry{key=a}; unset fields are left out.
     */
    @Override
    public String toString() {
        List<String> entries = new ArrayList<>();
        if (hasKey()) {
            entries.add("key=" + getKey());
        }
        if (hasValue()) {
            entries.add("value=" + getValue());
        }
        return "BlockEntry{" + String.join(", ", entries) + "}";
    }
}
