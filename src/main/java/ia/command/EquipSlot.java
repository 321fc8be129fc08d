package ia.command;

import java.util.Locale;

import org.bukkit.inventory.EquipmentSlot;

/**
 * Slots with lowercase config names, numeric ids 1 to 6 and the matching Bukkit slot.
 */
public enum EquipSlot {
   HEAD("head", 1, EquipmentSlot.HEAD),
   CHEST("chest", 2, EquipmentSlot.CHEST),
   LEGS("legs", 3, EquipmentSlot.LEGS),
   FEET("feet", 4, EquipmentSlot.FEET),
   MAINHAND("mainhand", 5, EquipmentSlot.HAND),
   OFFHAND("offhand", 6, EquipmentSlot.OFF_HAND);

   public final String name;
   public final int numVal;
   public final EquipmentSlot bukkitSlot;

   private EquipSlot(String name, int numVal, EquipmentSlot bukkitSlot) {
      this.name = name;
      this.numVal = numVal;
      this.bukkitSlot = bukkitSlot;
   }

   /**
    * Case-insensitive lookup on the lowercase name; returns null for an unknown name.
    */
   public static EquipSlot fromName(String name) {
      String fixedName = name.toLowerCase(Locale.ROOT);
      EquipSlot[] values = values();
      EquipSlot[] valueCount = values;
      int valLen = values.length;

      for(int i = 0; i < valLen; ++i) {
         EquipSlot value = valueCount[i];
         if(value.name.equals(fixedName)) {
            return value;
         }
      }

      return null;
   }

   /**
    * Same lookup as fromName, returning the Bukkit slot or null.
    */
   public static EquipmentSlot bukkitSlotOf(String name) {
      String fixedName = name.toLowerCase(Locale.ROOT);
      EquipSlot[] values = values();
      EquipSlot[] valueCount = values;
      int valLen = values.length;

      for(int i = 0; i < valLen; ++i) {
         EquipSlot value = valueCount[i];
         if(value.name.equals(fixedName)) {
            return value.bukkitSlot;
         }
      }

      return null;
   }
}
