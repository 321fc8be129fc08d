/*
 * Wraps an ordered list of item strings as a message that InventorySchema reads and writes as
 * repeated field 1. newInitialized gives a synchronized list, which InventorySchema locks while
 * writing. newInstance(false) leaves the list null, so add, count, lookup and toString need
 * setItems or initItems to supply a list first. Equality and hashing follow the list contents
 * only.
 */
package ia.command;

import ia.sh.io.protostuff.Message;
import ia.sh.io.protostuff.Schema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class Inventory implements Message<Inventory> {
   
   public static final Schema<Inventory> SCHEMA = InventorySchema.INSTANCE;
   
   List<String> items;

   private int presenceBits;

   // getters and setters

   // items

   public List<String> getItems() {
      return items;
   }

   /**
    * Keeps the caller's list object itself and replaces any list that initItems created, so its
    * thread safety is whatever the caller passed in.
    */
   public Inventory setItems(List<String> items) {
      this.items = items;
      return this;
   }

   public Inventory addItem(String item) {
      this.items.add(item);
      return this;
   }

   /**
    * Appends in the order of the given list; a null argument makes addAll throw.
    */
   public Inventory addAllItems(List<String> items) {
      this.items.addAll(items);
      return this;
   }

   public int itemCount() {
      return items.size();
   }

   public String getItemAt(int index) {
      // Indexes follow insertion and read order and start at 0.
      return items.get(index);
   }

   @Override
   public Schema<Inventory> cachedSchema() {
      return SCHEMA;
   }

   @Override
   public boolean equals(Object obj) {
      if(this == obj)
         return true;
      if((obj == null) || (getClass() != obj.getClass()))
         return false;

      Inventory that = (Inventory)obj;

      if(!Objects.equals(items, that.items))
         return false;
      return true;
   }

   @Override
   public int hashCode() {
      int result = 1;

      result = (31 * result) + ((items == null) ? 0 : items.hashCode());
      return result;
   }

   @Override
   public String toString() {
      List<String> fields = new ArrayList<>();

      // An empty list prints as PInventory{}.
      if(!items.isEmpty())
         fields.add("item=" + getItems());
      return "PInventory" + "{" + String.join(", ", fields) + "}";
   }

   // newInitialized

   /**
    * Returns a new {@code Inventory} instance with the default values. Same as
    * invoking {@code newInstance(true)}.
    */
   public static Inventory newInitialized() {
      return newInstance(true);
   }

   /**
    * Returns a new {@code Inventory} instance. Allows initialization to be bypassed.
    *
    * @param init If true, the default values are set.
    */
   public static Inventory newInstance(boolean init) {
      return init ? new Inventory().initItems() : new Inventory();
   }

   final Inventory initItems() {
      if(items == null) {
         // Only replaces a null list, so items read before the end of input stay in place.
         items = Collections.synchronizedList(new ArrayList<>());
      }
      return this;
   }

}
