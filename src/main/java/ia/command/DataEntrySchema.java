/*
 * Serializes DataEntry through the Input and Output types, with key as field 1 (int32) and value
 * as field 2 (string). Reading loops over field numbers until the input reports 0 and sets each
 * raw field and its presence bit directly. Writing emits only the fields whose bit is set. The
 * untyped Schema methods cast their argument to DataEntry and forward to the typed read, write and
 * factory methods. DataEntry.SCHEMA refers to the single INSTANCE.
 */
package ia.command;

import ia.sh.io.protostuff.Input;
import ia.sh.io.protostuff.Output;
import ia.sh.io.protostuff.Schema;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class DataEntrySchema implements Schema {
   
   static final DataEntrySchema INSTANCE = new DataEntrySchema();
   
   /**
    * Maps field names to wire numbers for getFieldNumber; it has to agree with the switch in
    * getFieldName.
    */
   private static final Map<String, Integer> FIELD_NUMBERS = new HashMap<>();
   static {
      FIELD_NUMBERS.put("key", 1);
      FIELD_NUMBERS.put("value", 2);
   }

   public DataEntry newDataEntry() {
      return DataEntry.newInitialized();
   }

   @Override
   public Class<DataEntry> typeClass() {
      return DataEntry.class;
   }

   @Override
   public String messageName() {
      return DataEntry.class.getSimpleName();
   }

   @Override
   public String messageFullName() {
      return DataEntry.class.getName();
   }

   @Deprecated
   public boolean isEntryInitialized(DataEntry message) {
      return true;
   }

   public void readEntry(final Input input, DataEntry message) throws IOException {
      // A field number of 0 ends the loop; a field that appears twice overwrites the earlier
      // value, so the last one read wins.
      for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
         switch (number) {
         case 0:
            message.finishEntry();
            return;
         case 1:
            message.key = input.readInt32();
            // Setting the bit makes getKey expose the value and makes writeEntry write it back
            // out.
            message.presenceBits |= 0x1;
            break;
         case 2:
            message.value = input.readString();
            message.presenceBits |= 0x2;
            break;
         default:
            // Any other number goes to the input's unknown-field handler, and the loop then
            // continues.
            input.handleUnknownField(number, this);
         }
      }
   }

   public void writeEntry(Output output, DataEntry message) throws IOException {
      if((message.presenceBits & 0x1) == 0x1) {
         // When bit 0x1 is clear the key is left out entirely, so a reader sees it as unset and
         // getKey yields 0.
         output.writeInt32(1, message.key, false);
      }

      if((message.presenceBits & 0x2) == 0x2) {
         output.writeString(2, message.value, false);
      }
   }

   @Override
   public String getFieldName(int number) {
      switch (number) {
         case 1:
            return "key";
         case 2:
            return "value";
         default:
            return null;
      }
   }

   @Override
   public int getFieldNumber(String name) {
      final Integer number = FIELD_NUMBERS.get(name);
      // Unknown names map to 0, the same number that marks the end of a message in readEntry.
      return number == null ? 0 : number.intValue();
   }

   @Override
   public void writeTo(Output output, Object message) throws IOException {
      writeEntry(output, (DataEntry)message);
   }

   @Override
   public void mergeFrom(Input input, Object message) throws IOException {
      readEntry(input, (DataEntry)message);
   }

   @Override
   public Object newMessage() {
      return newDataEntry();
   }

   @Override
   @Deprecated
   public boolean isInitialized(Object message) {
      return isEntryInitialized((DataEntry)message);
   }

}
