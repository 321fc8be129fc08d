/*
 * Serializes BlockEntry for protostuff as field 1 (the string key) and field 2 (the nested
 * Block2). It writes the message's package-private fields and presence bits directly. The nested
 * value is delegated to Block2.SCHEMA, which in turn hands its attributes to
 * AdditionalAttributes.SCHEMA. The untyped overrides cast and forward to the typed methods.
 */
package ia.command;

import ia.sh.io.protostuff.Input;
import ia.sh.io.protostuff.Output;
import ia.sh.io.protostuff.Schema;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class BlockEntrySchema implements Schema {

    static final BlockEntrySchema INSTANCE = new BlockEntrySchema();
    private static final Map<String, Integer> FIELD_NUMBERS;

    static {
        Map<String, Integer> map = new HashMap<>();
        map.put("key", 1);
        map.put("value", 2);
        FIELD_NUMBERS = map;
    }

    public BlockEntry createMessage() {
        return BlockEntry.createDefault();
    }

    @Override
    public Class<BlockEntry> typeClass() {
        return BlockEntry.class;
    }

    @Override
    public String messageName() {
        return BlockEntry.class.getSimpleName();
    }

    @Override
    public String messageFullName() {
        return BlockEntry.class.getName();
    }

    /**
     * No field is required, so every entry counts as initialized.
     */
    @Deprecated
    public boolean isInitializedMessage(final BlockEntry message) {
        return true;
    }

    /**
     * Merges into the existing entry. A key read replaces the old one, and numbers other than 1
     * and 2 go to handleUnknownField. Reading stops when the field number is 0, and both bits are
     * raised only for fields actually present in the input.
     */
    public void mergeFields(final Input input, final BlockEntry message) throws IOException {
        loop:
        for (int number; ; ) {
            number = input.readFieldNumber(this);
            switch (number) {
                case 0:
                    break loop;
                case 1:
                    message.key = input.readString();
                    message.presenceBits |= 0x00000001;
                    break;
                case 2:
                    // The current value is passed to mergeObject and the result stored back, so a
                    // second occurrence of field 2 extends the same Block2 rather than starting a
                    // fresh one.
                    message.value = input.mergeObject(message.value, Block2.SCHEMA);
                    message.presenceBits |= 0x00000002;
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
        message.finish();
    }

    /**
     * Writes only fields whose bit is set, key before value, each flagged as not repeated.
     */
    public void writeFields(final Output output, final BlockEntry message) throws IOException {
        if ((message.presenceBits & 0x00000001) == 0x00000001) {
            output.writeString(1, message.key, false);
        }
        if ((message.presenceBits & 0x00000002) == 0x00000002) {
            output.writeObject(2, message.value, Block2.SCHEMA, false);
        }
    }

    @Override
    public String getFieldName(final int number) {
        return switch (number) {
            case 1 -> "key";
            case 2 -> "value";
            default -> null;
        };
    }

    /**
     * Returns 0 for an unknown or null name, matching getFieldName returning null for unknown
     * numbers.
     */
    @Override
    public int getFieldNumber(final String name) {
        final Integer number = FIELD_NUMBERS.get(name);
        return number == null ? 0 : number;
    }

    @Override
    public void writeTo(Output output, Object message) throws IOException {
        writeFields(output, (BlockEntry) message);
    }

    @Override
    public void mergeFrom(Input input, Object message) throws IOException {
        mergeFields(input, (BlockEntry) message);
    }

    @Override
    public Object newMessage() {
        return createMessage();
    }

    @Deprecated
    @Override
    public boolean isInitialized(Object message) {
        return isInitializedMessage((BlockEntry) message);
    }

}
