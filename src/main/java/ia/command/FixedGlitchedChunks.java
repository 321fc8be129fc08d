/*
 * Wraps a list of chunk strings as a message that FixedGlitchedChunksSchema reads and writes as
 * repeated field 1. The initialized form holds a synchronized list. The schema locks that list
 * while writing it. An instance from newInstance(false) has a null list, so the add, count, index
 * and toString methods need setChunks or initChunks to supply a list first.
 */
package ia.command;

import ia.sh.io.protostuff.Message;
import ia.sh.io.protostuff.Schema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class FixedGlitchedChunks implements Message<FixedGlitchedChunks> {
   
   public static final Schema<FixedGlitchedChunks> SCHEMA = FixedGlitchedChunksSchema.INSTANCE;
   
   List<String> chunks;

   private int presenceBits;

   // getters and setters

   // chunks

   public List<String> getChunks() {
      return chunks;
   }

   /**
    * Stores the caller's list object as given, so later changes on either side are shared and any
    * synchronized list from initChunks is replaced.
    */
   public FixedGlitchedChunks setChunks(List<String> chunks) {
      this.chunks = chunks;
      return this;
   }

   public FixedGlitchedChunks addChunk(String chunk) {
      this.chunks.add(chunk);
      return this;
   }

   public FixedGlitchedChunks addAllChunks(List<String> chunks) {
      this.chunks.addAll(chunks);
      return this;
   }

   public int chunkCount() {
      return chunks.size();
   }

   public String getChunkAt(int index) {
      return chunks.get(index);
   }

   @Override
   public Schema<FixedGlitchedChunks> cachedSchema() {
      return SCHEMA;
   }

   @Override
   public boolean equals(Object obj) {
      if(this == obj)
         return true;
      if((obj == null) || (getClass() != obj.getClass()))
         return false;

      FixedGlitchedChunks that = (FixedGlitchedChunks)obj;

      // Lists compare element by element in order, so the same chunks in a different order are not
      // equal.
      if(!Objects.equals(chunks, that.chunks))
         return false;
      return true;
   }

   @Override
   public int hashCode() {
      int result = 1;

      result = (31 * result) + ((chunks == null) ? 0 : chunks.hashCode());
      return result;
   }

   @Override
   public String toString() {
      List<String> fields = new ArrayList<>();

      // An empty list prints as PFixedGlitchedChunks{}.
      if(!chunks.isEmpty())
         fields.add("chunk=" + getChunks());
      return "PFixedGlitchedChunks{" + String.join(", ", fields) + "}";
   }

   // newInitialized

   /**
    * Returns a new {@code FixedGlitchedChunks} instance with the default values. Same as
    * invoking {@code newInstance(true)}.
    */
   public static FixedGlitchedChunks newInitialized() {
      return newInstance(true);
   }

   /**
    * Returns a new {@code FixedGlitchedChunks} instance. Allows initialization to be bypassed.
    *
    * @param init If true, the default values are set.
    */
   public static FixedGlitchedChunks newInstance(boolean init) {
      return init ? new FixedGlitchedChunks().initChunks() : new FixedGlitchedChunks();
   }

   final FixedGlitchedChunks initChunks() {
      if(chunks == null) {
         // Only fills a null list, so chunks already read stay in place; the schema calls this
         // when it reaches the end of the input.
         chunks = Collections.synchronizedList(new ArrayList<>());
      }
      return this;
   }

}
