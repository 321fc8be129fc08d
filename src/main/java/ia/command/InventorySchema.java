/*
 * Serializes Inventory as one field 1 string per item, in list order. Reading appends each item as
 * it arrives. At end marker 0 it calls initItems, so an inventory with no items on the wire still
 * ends up with a list. Writing holds the list's monitor for the whole loop. The untyped Schema
 * methods cast and forward to these typed ones, and Inventory.SCHEMA refers to the single
 * INSTANCE.
 */
package ia.command;

import ia.sh.io.protostuff.Input;
import ia.sh.io.protostuff.Output;
import ia.sh.io.protostuff.Schema;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class InventorySchema implements Schema {
   
   static final InventorySchema INSTANCE = new InventorySchema();
   
   private static final Map<String, Integer> FIELD_NUMBERS = new HashMap<>();
   static {
      // The name is the singular item, matching getFieldName.
      FIELD_NUMBERS.put("item", 1);
   }

   public Inventory newInventory() {
      return Inventory.newInitialized();
   }

   @Override
   public Class<Inventory> typeClass() {
      return Inventory.class;
   }

   @Override
   public String messageName() {
      return Inventory.class.getSimpleName();
   }

   @Override
   public String messageFullName() {
      return Inventory.class.getName();
   }

   @Deprecated
   public boolean isItemsInitialized(Inventory message) {
      return true;
   }

   public void readItems(Input input, Inventory message) throws IOException {
      // Reads until the input returns 0; each field 1 appends one item, so items keep their wire
      // order.
      for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
         switch (number) {
         case 0:
            // A message that had no items on the wire ends with an empty list rather than null.
            message.initItems();
            return;
         case 1:
            if(message.items == null) {
               // An existing list is appended to, so merging into an inventory that already has
               // items adds to them.
               message.items = new ArrayList<>();
            }
            message.items.add(input.readString());
            break;
         default:
            input.handleUnknownField(number, this);
         }
      }
   }

   public void writeItems(Output output, Inventory message) throws IOException {
      // Locks the list for the whole loop, using the same monitor that
      // Collections.synchronizedList uses, so adds through that list wait until writing ends.
      synchronized(message.items) {
         for(String item : message.items) {
            // One field 1 per item; an empty list writes nothing.
            output.writeString(1, item, true);
         }
      }
   }

   @Override
   public String getFieldName(int number) {
      switch (number) {
         case 1:
            return "item";
         default:
            return null;
      }
   }

   @Override
   public int getFieldNumber(String name) {
      final Integer number = FIELD_NUMBERS.get(name);
      return number == null ? 0 : number.intValue();
   }

   @Override
   public void writeTo(Output output, Object message) throws IOException {
      writeItems(output, (Inventory)message);
   }

   @Override
   public void mergeFrom(Input input, Object message) throws IOException {
      readItems(input, (Inventory)message);
   }

   @Override
   public Object newMessage() {
      return newInventory();
   }

   @Override
   @Deprecated
   public boolean isInitialized(Object message) {
      return isItemsInitialized((Inventory)message);
   }

}
