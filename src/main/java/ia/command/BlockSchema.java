/*
 * Serializes Block2 for protostuff as field 1 (blockId) and field 2 (the nested
 * AdditionalAttributes). It is exposed as Block2.SCHEMA through the shared INSTANCE, and it reads
 * and writes the message's package-private fields and presence bits directly. Nested attributes go
 * through AdditionalAttributes.SCHEMA. The untyped overrides cast their argument to Block2 and
 * forward to the typed methods.
 */
package ia.command;

import ia.sh.io.protostuff.Input;
import ia.sh.io.protostuff.Output;
import ia.sh.io.protostuff.Schema;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class BlockSchema implements Schema {

    static final BlockSchema INSTANCE = new BlockSchema();
    private static final Map<String, Integer> FIELD_NUMBERS;

    static {
        Map<String, Integer> map = new HashMap<>();
        map.put("blockId", 1);
        map.put("additionalProperties", 2);
        FIELD_NUMBERS = map;
    }

    public Block2 createMessage() {
        return Block2.newDefault();
    }

    @Override
    public Class<Block2> typeClass() {
        return Block2.class;
    }

    @Override
    public String messageName() {
        return Block2.class.getSimpleName();
    }

    @Override
    public String messageFullName() {
        return Block2.class.getName();
    }

    @Deprecated
    public boolean isInitializedMessage(final Block2 message) {
        return true;
    }

    /**
     * Merges into the given block, so fields missing from the input keep their current values.
     * Each field read raises its bit. A field number of 0 ends the loop, and any number other than
     * 1 or 2 goes to handleUnknownField.
     */
    public void mergeFields(final Input input, final Block2 message) throws IOException {
        loop:
        for (int number; ; ) {
            number = input.readFieldNumber(this);
            switch (number) {
                case 0:
                    break loop;
                case 1:
                    message.blockId = input.readInt32();
                    message.presenceBits |= 0x00000001;
                    break;
                case 2:
                    // The existing attributes are passed in and the returned object stored back,
                    // letting repeated occurrences of field 2 accumulate into one nested message.
                    message.additionalProperties = input.mergeObject(message.additionalProperties, AdditionalAttributes.SCHEMA);
                    message.presenceBits |= 0x00000002;
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
        message.finish();
    }

    /**
     * Only fields whose bit is set are written, so a blockId of 0 is emitted after setBlockId(0)
     * but not on a fresh block.
     */
    public void writeFields(final Output output, final Block2 message) throws IOException {
        if ((message.presenceBits & 0x00000001) == 0x00000001) {
            output.writeInt32(1, message.blockId, false);
        }
        if ((message.presenceBits & 0x00000002) == 0x00000002) {
            output.writeObject(2, message.additionalProperties, AdditionalAttributes.SCHEMA, false);
        }
    }

    @Override
    public String getFieldName(final int number) {
        return switch (number) {
            case 1 -> "blockId";
            case 2 -> "additionalProperties";
            default -> null;
        };
    }

    @Override
    public int getFieldNumber(final String name) {
        final Integer number = FIELD_NUMBERS.get(name);
        return number == null ? 0 : number;
    }

    @Override
    public void writeTo(Output output, Object message) throws IOException {
        writeFields(output, (Block2) message);
    }

    @Override
    public void mergeFrom(Input input, Object message) throws IOException {
        mergeFields(input, (Block2) message);
    }

    @Override
    public Object newMessage() {
        return createMessage();
    }

    /**
     * isInitializedMessage returns true unconditionally, so this never rejects a block.
     */
    @Deprecated
    @Override
    public boolean isInitialized(Object message) {
        return isInitializedMessage((Block2) message);
    }
    
}
