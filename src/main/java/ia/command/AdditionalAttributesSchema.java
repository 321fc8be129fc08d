/*
 * Serializes AdditionalAttributes through the protostuff Input and Output interfaces, working on
 * the message's package-private fields and presence bits instead of its setters. One shared
 * INSTANCE is exposed as AdditionalAttributes.SCHEMA. The untyped writeTo, mergeFrom, newMessage
 * and isInitialized overrides cast their argument and forward to the typed methods. Field numbers
 * 1 to 8 follow the message's declaration order, and the name lookups, mergeFields and writeFields
 * all share that numbering.
 */
package ia.command;

import ia.sh.io.protostuff.Input;
import ia.sh.io.protostuff.Output;
import ia.sh.io.protostuff.Schema;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class AdditionalAttributesSchema implements Schema {

    static final AdditionalAttributesSchema INSTANCE = new AdditionalAttributesSchema();
    /**
     * Name-to-number table for getFieldNumber. Its keys must stay in step with the names
     * getFieldName returns, since the two lookups are inverses.
     */
    private static final Map<String, Integer> FIELD_NUMBERS;

    static {
        Map<String, Integer> map = new HashMap<>();
        map.put("inventory", 1);
        map.put("cropSeedId", 2);
        map.put("isLiquid", 3);
        map.put("realBiomeId", 4);
        map.put("song", 5);
        map.put("instrument", 6);
        map.put("fireAge", 7);
        map.put("isOtherPluginCustomBlock", 8);
        FIELD_NUMBERS = map;
    }

    public AdditionalAttributes createMessage() {
        return AdditionalAttributes.newDefault();
    }

    @Override
    public Class<AdditionalAttributes> typeClass() {
        return AdditionalAttributes.class;
    }

    @Override
    public String messageName() {
        return AdditionalAttributes.class.getSimpleName();
    }

    @Override
    public String messageFullName() {
        return AdditionalAttributes.class.getName();
    }

    /**
     * No field is required, so any message, even one with no bits set, counts as initialized.
     */
    @Deprecated
    public boolean isInitializedMessage(final AdditionalAttributes message) {
        return true;
    }

    /**
     * Merges into the given message rather than replacing it. Each field read overwrites that
     * field and raises its bit, and a scalar field seen twice keeps the last value. Fields absent
     * from the input keep whatever the message already held. A field number of 0 ends the loop,
     * and any number outside 1 to 8 goes to handleUnknownField.
     */
    public void mergeFields(final Input input, final AdditionalAttributes message) throws IOException {
        loop:
        for (int number; ; ) {
            number = input.readFieldNumber(this);
            switch (number) {
                case 0:
                    break loop;
                case 1:
                    // The existing inventory is handed to mergeObject and the returned object
                    // stored back, so Inventory.SCHEMA either builds the nested message or extends
                    // the one already there.
                    message.inventory = input.mergeObject(message.inventory, Inventory.SCHEMA);
                    message.presenceBits |= 0x00000001;
                    break;
                case 2:
                    message.cropSeedId = input.readInt32();
                    message.presenceBits |= 0x00000002;
                    break;
                case 3:
                    message.isLiquid = input.readBool();
                    message.presenceBits |= 0x00000004;
                    break;
                case 4:
                    message.realBiomeId = input.readInt32();
                    message.presenceBits |= 0x00000008;
                    break;
                case 5:
                    message.song = input.readString();
                    message.presenceBits |= 0x00000010;
                    break;
                case 6:
                    message.instrument = input.readInt32();
                    message.presenceBits |= 0x00000020;
                    break;
                case 7:
                    message.fireAge = input.readInt32();
                    message.presenceBits |= 0x00000040;
                    break;
                case 8:
                    message.isOtherPluginCustomBlock = input.readBool();
                    message.presenceBits |= 0x00000080;
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
        message.finish();
    }

    /**
     * Emits only fields whose presence bit is set, in ascending field number order. A field
     * explicitly set to 0 or false is still written, because the bit, not the value, decides. The
     * trailing false marks each field as not repeated.
     */
    public void writeFields(final Output output, final AdditionalAttributes message) throws IOException {
        if ((message.presenceBits & 0x00000001) == 0x00000001) {
            output.writeObject(1, message.inventory, Inventory.SCHEMA, false);
        }
        if ((message.presenceBits & 0x00000002) == 0x00000002) {
            output.writeInt32(2, message.cropSeedId, false);
        }
        if ((message.presenceBits & 0x00000004) == 0x00000004) {
            output.writeBool(3, message.isLiquid, false);
        }
        if ((message.presenceBits & 0x00000008) == 0x00000008) {
            output.writeInt32(4, message.realBiomeId, false);
        }
        if ((message.presenceBits & 0x00000010) == 0x00000010) {
            output.writeString(5, message.song, false);
        }
        if ((message.presenceBits & 0x00000020) == 0x00000020) {
            output.writeInt32(6, message.instrument, false);
        }
        if ((message.presenceBits & 0x00000040) == 0x00000040) {
            output.writeInt32(7, message.fireAge, false);
        }
        if ((message.presenceBits & 0x00000080) == 0x00000080) {
            output.writeBool(8, message.isOtherPluginCustomBlock, false);
        }
    }

    /**
     * Returns null for any number outside 1 to 8.
     */
    @Override
    public String getFieldName(final int number) {
        return switch (number) {
            case 1 -> "inventory";
            case 2 -> "cropSeedId";
            case 3 -> "isLiquid";
            case 4 -> "realBiomeId";
            case 5 -> "song";
            case 6 -> "instrument";
            case 7 -> "fireAge";
            case 8 -> "isOtherPluginCustomBlock";
            default -> null;
        };
    }

    /**
     * Returns 0 for an unknown name, including null, which HashMap.get accepts.
     */
    @Override
    public int getFieldNumber(final String name) {
        final Integer number = FIELD_NUMBERS.get(name);
        return number == null ? 0 : number;
    }

    @Override
    public void writeTo(Output output, Object message) throws IOException {
        writeFields(output, (AdditionalAttributes) message);
    }

    @Override
    public void mergeFrom(Input input, Object message) throws IOException {
        mergeFields(input, (AdditionalAttributes) message);
    }

    @Override
    public Object newMessage() {
        return createMessage();
    }

    @Deprecated
    @Override
    public boolean isInitialized(Object message) {
        return isInitializedMessage((AdditionalAttributes) message);
    }
}
