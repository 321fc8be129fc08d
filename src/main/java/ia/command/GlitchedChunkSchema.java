/*
 * Serializes Chunk2 messages. Field 1 repeats once per block map entry, each wrapped as a
 * BlockEntry, and fields 2 to 4 carry three optional Palette sub-messages. Reading decodes the
 * nested objects through the input, rebuilds the block map entry by entry and sets a presence bit
 * for each palette it sees. At the end marker 0 it calls initBlocks. Writing locks the block map
 * while emitting its entries, then writes each palette only if its bit is set. newMessage starts
 * from Chunk2.createDefault.
 */
package ia.command;

import ia.sh.io.protostuff.Input;
import ia.sh.io.protostuff.Output;
import ia.sh.io.protostuff.Schema;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GlitchedChunkSchema implements Schema {
   
   static final GlitchedChunkSchema INSTANCE = new GlitchedChunkSchema();
   
   /**
    * The name-to-number table has to agree with the switch in getFieldName.
    */
   private static final Map<String, Integer> FIELD_NUMBERS = new HashMap<>();
   static {
      FIELD_NUMBERS.put("block", 1);
      FIELD_NUMBERS.put("blocksPalette", 2);
      FIELD_NUMBERS.put("biomesPalette", 3);
      FIELD_NUMBERS.put("cropsSeedsPalette", 4);
   }
   

   public Chunk2 newChunk() {
      return Chunk2.createDefault();
   }

   @Override
   public Class<Chunk2> typeClass() {
      return Chunk2.class;
   }

   @Override
   public String messageName() {
      return Chunk2.class.getSimpleName();
   }

   @Override
   public String messageFullName() {
      return Chunk2.class.getName();
   }

   @Deprecated
   public boolean isChunkInitialized(Chunk2 message) {
      return true;
   }

   public void readChunk(
           Input input,
           Chunk2 message) throws IOException {
      // Loops until the input yields 0; fields may arrive in any order, and block and palette
      // fields may repeat.
      for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
         
         switch (number) {
         case 0:
            message.initBlocks();
            return;
         case 1:
            if(message.blocks == null) {
               // The map is created on the first block only when the message has none, so an
               // existing map is added to and not cleared.
               message.blocks = new ConcurrentHashMap<>();
            }
            // Each block is decoded into a fresh BlockEntry and then unpacked into the map, so a
            // key that repeats keeps the value read last; if the entry yields a null key or value,
            // a ConcurrentHashMap put throws NullPointerException.
            BlockEntry entry = input.mergeObject(null, BlockEntry.SCHEMA);
            message.blocks.put(entry.getKey(), entry.getValue());
            break;
         case 2:
            // The current palette is handed to mergeObject, whereas each block starts from null.
            message.blocksPalette = input.mergeObject(message.blocksPalette, Palette.SCHEMA);
            // Bit 0x2 is for blocksPalette, 0x4 for biomesPalette and 0x8 for cropsSeedsPalette;
            // the block map has no bit here.
            message.presenceBits |= 0x2;
            break;
         case 3:
            message.biomesPalette = input.mergeObject(message.biomesPalette, Palette.SCHEMA);
            message.presenceBits |= 0x4;
            break;
         case 4:
            message.cropsSeedsPalette = input.mergeObject(message.cropsSeedsPalette, Palette.SCHEMA);
            message.presenceBits |= 0x8;
            break;
         default:
            input.handleUnknownField(number, this);
         }
      }
   }

   public void writeChunk(
           Output output,
           Chunk2 message) throws IOException {
      // Holds the map's monitor while all its entries are written, which keeps out other code that
      // locks the same map object.
      synchronized(message.blocks) {
         for(Map.Entry<String, Block2> entry : message.blocks.entrySet()) {
            // Each entry is rebuilt as a new BlockEntry just for writing; it passes true, as the
            // other repeated fields in these schemas do, while the single fields pass false.
            output.writeObject(
                    1,
                    BlockEntry.createDefault().setKey(entry.getKey()).setValue(entry.getValue()),
                    BlockEntry.SCHEMA,
                    true);
         }
      }

      // A palette whose bit is clear is left out even if its object is not null.
      if((message.presenceBits & 0x2) == 2) {
         output.writeObject(2, message.blocksPalette, Palette.SCHEMA, false);
      }

      if((message.presenceBits & 0x4) == 4) {
         output.writeObject(3, message.biomesPalette, Palette.SCHEMA, false);
      }

      if((message.presenceBits & 0x8) == 8) {
         output.writeObject(4, message.cropsSeedsPalette, Palette.SCHEMA, false);
      }
   }

   @Override
   public String getFieldName(int number) {
      switch (number) {
         case 1:
            return "block";
         case 2:
            return "blocksPalette";
         case 3:
            return "biomesPalette";
         case 4:
            return "cropsSeedsPalette";
         default:
            return null;
      }
   }

   @Override
   public int getFieldNumber(String name) {
      final Integer number = FIELD_NUMBERS.get(name);
      // Names that don't match give 0.
      return number == null ? 0 : number.intValue();
   }

   @Override
   public void writeTo(Output output, Object message) throws IOException {
      writeChunk(output, (Chunk2)message);
   }

   @Override
   public void mergeFrom(Input input, Object message) throws IOException {
      readChunk(input, (Chunk2)message);
   }

   @Override
   public Object newMessage() {
      return newChunk();
   }

   @Override
   @Deprecated
   public boolean isInitialized(Object message) {
      return isChunkInitialized((Chunk2)message);
   }

}
