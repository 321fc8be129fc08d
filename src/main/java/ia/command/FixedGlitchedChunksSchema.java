/*
 * Serializes FixedGlitchedChunks as zero or more occurrences of field 1, one string per chunk in
 * list order. Reading appends each string in turn. At the end marker 0 it calls initChunks, so a
 * message with no chunks on the wire still ends up with an empty list. Writing holds the list's
 * monitor for the whole loop. The untyped Schema methods cast and forward to the typed ones.
 */
package ia.command;

import ia.sh.io.protostuff.Input;
import ia.sh.io.protostuff.Output;
import ia.sh.io.protostuff.Schema;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class FixedGlitchedChunksSchema implements Schema {
   
   static final FixedGlitchedChunksSchema INSTANCE = new FixedGlitchedChunksSchema();
   
   private static final Map<String, Integer> FIELD_NUMBERS = new HashMap<>();
   static {
      // The name is singular here, matching getFieldName.
      FIELD_NUMBERS.put("chunk", 1);
   }

   public FixedGlitchedChunks newFixedGlitchedChunks() {
      return FixedGlitchedChunks.newInitialized();
   }

   @Override
   public Class<FixedGlitchedChunks> typeClass() {
      return FixedGlitchedChunks.class;
   }

   @Override
   public String messageName() {
      return FixedGlitchedChunks.class.getSimpleName();
   }

   @Override
   public String messageFullName() {
      return FixedGlitchedChunks.class.getName();
   }

   @Deprecated
   public boolean isChunksInitialized(FixedGlitchedChunks message) {
      return true;
   }

   public void readChunks(Input input, FixedGlitchedChunks message) throws IOException {
      // Loops until the input yields 0; each field 1 adds one chunk, so chunks keep the order they
      // have on the wire.
      for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
         
         switch (number) {
         case 0:
            message.initChunks();
            return;
         case 1:
            // A list is created only when none exists, so merging into a message that already has
            // chunks appends to them rather than replacing them.
            if(message.chunks == null) {
               message.chunks = new ArrayList<>();
            }
            message.chunks.add(input.readString());
            break;
         default:
            input.handleUnknownField(number, this);
         }
      }
   }

   public void writeChunks(Output output, FixedGlitchedChunks message) throws IOException {
      // Locks the list object itself, which is the monitor a Collections.synchronizedList such as
      // the one from initChunks uses for its own methods.
      synchronized(message.chunks) {
         for(String chunk : message.chunks) {
            // Each chunk is written as its own field 1, so an empty list writes nothing, and that
            // reads back as an empty list.
            output.writeString(1, chunk, true);
         }
      }
   }

   @Override
   public String getFieldName(int number) {
      switch (number) {
         case 1:
            return "chunk";
         default:
            return null;
      }
   }

   @Override
   public int getFieldNumber(String name) {
      final Integer number = FIELD_NUMBERS.get(name);
      // Returns 0 for any name other than chunk.
      return number == null ? 0 : number.intValue();
   }

   @Override
   public void writeTo(Output output, Object message) throws IOException {
      writeChunks(output, (FixedGlitchedChunks)message);
   }

   @Override
   public void mergeFrom(Input input, Object message) throws IOException {
      readChunks(input, (FixedGlitchedChunks)message);
   }

   @Override
   public Object newMessage() {
      return newFixedGlitchedChunks();
   }

   @Override
   @Deprecated
   public boolean isInitialized(Object message) {
      return isChunksInitialized((FixedGlitchedChunks)message);
   }

}
