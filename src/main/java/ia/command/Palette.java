/*
 * Maps integer keys to strings as a message that PaletteSchema sends as one nested DataEntry per
 * map entry under field 1. The initialized form uses a ConcurrentHashMap, so its lookups and
 * updates can run from several threads, but it rejects null keys and values. newInstance(false)
 * leaves the map null, and then every accessor except getData and setData needs a map first.
 * equals and hashCode use only the map contents.
 */
package ia.command;

import ia.sh.io.protostuff.Message;
import ia.sh.io.protostuff.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public final class Palette implements Message<Palette>{
   
   public static final Schema<Palette> SCHEMA = PaletteSchema.INSTANCE;
   
   Map<Integer, String> data;

   private int presenceBits;

   // getters and setters

   // data

   public Map<Integer, String> getData() {
      return data;
   }

   /**
    * Takes the given map as is, so that map's null handling and thread safety replace those of the
    * ConcurrentHashMap from initData.
    */
   public Palette setData(Map<Integer, String> data) {
      this.data = data;
      return this;
   }

   /**
    * An existing key is overwritten; with the default ConcurrentHashMap, a null key or value
    * throws NullPointerException.
    */
   public Palette putData(Integer key, String value) {
      this.data.put(key, value);
      return this;
   }

   public int dataCount() {
      return data.size();
   }

   public boolean containsKey(Integer _key) {
      return data.containsKey(_key);
   }

   public boolean containsValue(String _value) {
      return data.containsValue(_value);
   }

   public String lookup(Integer key) {
      return data.get(key);
   }

   public String removeEntry(Integer key) {
      return data.remove(key);
   }

   /**
    * Removes the entry only when the key currently maps to an equal value, and for a
    * ConcurrentHashMap this check and removal happen atomically.
    */
   public boolean removeEntryIfMatches(Integer key, String value) {
      return data.remove(key, value);
   }

   @Override
   public Schema<Palette> cachedSchema() {
      return SCHEMA;
   }

   @Override
   public boolean equals(final Object obj) {
      if(this == obj)
         return true;
      if((obj == null) || (getClass() != obj.getClass()))
         return false;

      Palette that = (Palette)obj;

      // Map equality ignores order, so two palettes built in different orders are equal when their
      // pairs match.
      if(!Objects.equals(data, that.data))
         return false;
      return true;
   }

   @Override
   public int hashCode() {
      int result = 1;

      result = (31 * result) + ((data == null) ? 0 : data.hashCode());
      return result;
   }

   @Override
   public String toString() {
      List<String> fields = new ArrayList<>();

      // An empty map prints as PPalette{}; otherwise entries appear in the map's iteration order.
      if(!data.isEmpty())
         fields.add("data=" + getData());
      return "PPalette" + "{" + String.join(", ", fields) + "}";
   }

   // newInitialized

   /**
    * Returns a new {@code Palette} instance with the default values. Same as
    * invoking {@code newInstance(true)}.
    */
   public static Palette newInitialized() {
      return newInstance(true);
   }

   /**
    * Returns a new {@code Palette} instance. Allows initialization to be bypassed.
    *
    * @param init If true, the default values are set.
    */
   public static Palette newInstance(boolean init) {
      return init ? new Palette().initData() : new Palette();
   }

   final Palette initData() {
      if(data == null) {
         // The map is created only when null, so entries that PaletteSchema has already read stay
         // in place.
         data = new ConcurrentHashMap<>();
      }
      return this;
   }

}
