/*
 * Serializes Palette by turning each map entry into a DataEntry written as a repeated field 1.
 * Reading decodes each nested DataEntry and puts its key and value into the map. At end marker 0
 * it calls initData, so an empty palette still gets a map. Writing holds the map's monitor while
 * iterating. The untyped Schema methods cast to Palette and forward to the typed ones, and
 * Palette.SCHEMA refers to the single INSTANCE.
 */
package ia.command;

import ia.sh.io.protostuff.Input;
import ia.sh.io.protostuff.Output;
import ia.sh.io.protostuff.Schema;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PaletteSchema implements Schema {
   
   static final PaletteSchema INSTANCE = new PaletteSchema();
   
   private static final Map<String, Integer> FIELD_NUMBERS = new HashMap<>();
   static {
      FIELD_NUMBERS.put("data", 1);
   }

   public Palette newPalette() {
      return Palette.newInitialized();
   }

   @Override
   public Class<Palette> typeClass() {
      return Palette.class;
   }

   @Override
   public String messageName() {
      return Palette.class.getSimpleName();
   }

   @Override
   public String messageFullName() {
      return Palette.class.getName();
   }

   @Deprecated
   public boolean isDataInitialized(Palette message) {
      return true;
   }

   public void readData(Input input, Palette message) throws IOException {
      // Loops until the input yields 0; each field 1 is one key-value pair.
      for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
         switch (number) {
         case 0:
            message.initData();
            return;
         case 1:
            if(message.data == null) {
               message.data = new ConcurrentHashMap<>();
            }
            // Each pair is decoded into a fresh DataEntry, where a missing key reads as 0 and a
            // missing value as null. An entry with only key 5 therefore puts (5, null), and a
            // ConcurrentHashMap throws NullPointerException on that put.
            DataEntry entry = input.mergeObject(null, DataEntry.SCHEMA);
            // A key seen twice keeps the value read last: the pairs (3,a) and then (3,b) leave 3
            // mapped to b.
            message.data.put(entry.getKey(), entry.getValue());
            break;
         default:
            input.handleUnknownField(number, this);
         }
      }
   }

   public void writeData(Output output, Palette message) throws IOException {
      // Holds the map's monitor for the loop, which keeps out only other code that locks the same
      // map object.
      synchronized(message.data) {
         for(Map.Entry<Integer, String> entry : message.data.entrySet()) {
            // Each pair is wrapped in a new DataEntry with both presence bits set, so the key is
            // written even when it is 0.
            output.writeObject(
                    1,
                    DataEntry.newInitialized().setKey(entry.getKey()).setValue(entry.getValue()),
                    DataEntry.SCHEMA,
                    true);
         }
      }
   }

   @Override
   public String getFieldName(int number) {
      switch (number) {
         case 1:
            return "data";
         default:
            return null;
      }
   }

   @Override
   public int getFieldNumber(String name) {
      final Integer number = FIELD_NUMBERS.get(name);
      // Any name other than data returns 0.
      return number == null ? 0 : number.intValue();
   }

   @Override
   public void writeTo(Output output, Object message) throws IOException {
      writeData(output, (Palette)message);
   }

   @Override
   public void mergeFrom(Input input, Object message) throws IOException {
      readData(input, (Palette)message);
   }

   @Override
   public Object newMessage() {
      return newPalette();
   }

   @Override
   @Deprecated
   public boolean isInitialized(Object message) {
      return isDataInitialized((Palette)message);
   }

}
