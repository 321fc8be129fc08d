/*
 * Holds one integer key and string value as a message in which each field carries a presence bit.
 * A field whose bit is clear reads as 0 or null. The setters and clear methods update the bit
 * together with the field. DataEntrySchema reads and writes the raw fields and bits directly and
 * serializes only fields whose bit is set. PaletteSchema wraps each palette map entry in one of
 * these so the pair can travel as a nested message.
 */
package ia.command;

import ia.sh.io.protostuff.Message;
import ia.sh.io.protostuff.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class DataEntry implements Message<DataEntry>{
   
   public static final Schema<DataEntry> SCHEMA = DataEntrySchema.INSTANCE;
   
   int key;
   String value;

   /**
    * Bit 0x1 marks key as set and bit 0x2 marks value as set; it is package-private so the schema
    * can set the bits while reading.
    */
   int presenceBits;

   // getters and setters

   // key

   public int getKey() {
      // Returns 0 while bit 0x1 is clear, whatever the raw field holds.
      return (presenceBits & 0x1) == 0 ? 0 : key;
   }

   public DataEntry setKey(int key) {
      this.key = key;
      presenceBits |= 0x1;
      return this;
   }

   public DataEntry clearKey() {
      key = 0;
      // Clears only bit 0x1 and leaves the value bit alone, so bits 0x3 become 0x2.
      presenceBits &= ~0x1;
      return this;
   }

   public boolean hasKey() {
      return (presenceBits & 0x1) == 0x1;
   }

   // value

   public String getValue() {
      return (presenceBits & 0x2) == 0 ? null : value;
   }

   public DataEntry setValue(String value) {
      this.value = value;
      presenceBits |= 0x2;
      return this;
   }

   public DataEntry clearValue() {
      value = null;
      presenceBits &= ~0x2;
      return this;
   }

   public boolean hasValue() {
      return (presenceBits & 0x2) == 0x2;
   }

   @Override
   public Schema<DataEntry> cachedSchema() {
      return SCHEMA;
   }

   @Override
   public boolean equals(Object obj) {
      if(this == obj)
         return true;
      if((obj == null) || (getClass() != obj.getClass()))
         return false;

      DataEntry that = (DataEntry)obj;

      // Compares the raw fields and not the presence bits, so an entry whose key was never set
      // equals one whose key was set to 0.
      if(!Objects.equals(key, that.key))
         return false;
      if(!Objects.equals(value, that.value))
         return false;
      return true;
   }

   @Override
   public int hashCode() {
      int result = 1;

      result = (31 * result) + Integer.hashCode(key);
      result = (31 * result) + ((value == null) ? 0 : value.hashCode());
      return result;
   }

   @Override
   public String toString() {
      List<String> fields = new ArrayList<>();

      // Only fields whose bit is set are printed, so a fresh entry prints DataEntry{}.
      if(hasKey())
         fields.add("key=" + getKey());
      if(hasValue())
         fields.add("value=" + getValue());
      return "DataEntry" + "{" + String.join(", ", fields) + "}";
   }

   // newInitialized

   /**
    * Returns a new {@code DataEntry} instance with the default values. Same as
    * invoking {@code newInstance(true)}.
    */
   public static DataEntry newInitialized() {
      return newInstance(true);
   }

   /**
    * Returns a new {@code DataEntry} instance. Allows initialization to be bypassed.
    *
    * @param init If true, the default values are set.
    */
   public static DataEntry newInstance(boolean init) {
      // finishEntry sets nothing, so both branches give an entry with no fields set.
      return init ? new DataEntry().finishEntry() : new DataEntry();
   }

   final DataEntry finishEntry() {
      return this;
   }

}
