package ia.command;

import lonelibs.dev.lone.fastnbt.nms.nbt.NItem;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

/**
 * Lazily caches NBT lookups for one item stack; the caches stay null until first queried.
 */
public class CustomItemData
{
   NItem nbtItem;
   final ItemStack item;
   Boolean hasNbtCache;
   Boolean hasItemsAdderCache;
   Boolean isPlaceableCache;

   public CustomItemData(ItemStack itemSt)
   {
      this.item = itemSt;
      // The NBT wrapper exists only when the item has NBT, so every NBT accessor must handle a
      // null nbtItem.
      if(hasNbt()) {
         nbtItem = new NItem(itemSt);
      }
   }

   @Nullable
   private String getItemsAdderString(String key)
   {
      if (nbtItem.hasKey("itemsadder"))
      {
         return nbtItem.getCompound("itemsadder").getString(key);
      }
      return null;
   }

   public boolean hasItemsAdderData()
   {
      if(nbtItem == null)
         return false;
      if(hasItemsAdderCache == null && hasNbt())
      {
         hasItemsAdderCache = nbtItem.hasKey("itemsadder");
      }
      return hasItemsAdderCache;
   }

   public boolean isPlaceableBlock()
   {
      if(nbtItem == null)
         return false;
      // A known absence of itemsadder data skips the registry lookup.
      if(hasItemsAdderCache != null && !hasItemsAdderCache)
         return false;
      if(isPlaceableCache == null)
         isPlaceableCache = Core.getInstance().getItem(getNamespacedID()) instanceof PlaceableBlock;
      return isPlaceableCache;
   }

   public static boolean hasCustomNbt(ItemStack itemToCheck)
   {
      // Null and AIR count as having no NBT.
      if (itemToCheck == null || itemToCheck.getType() == Material.AIR)
      {
         return false;
      } else
      {
         return NItem.hasNBT(itemToCheck);
      }
   }

   public boolean hasNbt()
   {
      if(hasNbtCache == null)
      {
         hasNbtCache = hasCustomNbt(item);
      }
      return hasNbtCache;
   }

   public boolean isSameItem(ItemStack otherItem)
   {
      if(this.hasItemsAdderData() && CustomItem.isCustomItem(otherItem))
      {
         String id1 = CustomItem.getNamespacedIdOf(this.item);
         String id2 = CustomItem.getNamespacedIdOf(otherItem);
         return id1.equals(id2);
      }
      return false;
   }

   public boolean isNamespacedId(String namespacedID)
   {
      if(!hasItemsAdderData())
         return false;
      String id1 = getNamespacedID();
      return id1.equals(namespacedID);
   }

   public String getNamespacedID()
   {
      // Missing keys give the string "null" in the result, for example "null:null".
      return getItemsAdderString("namespace") + ":" + getItemsAdderString("id");
   }

   public String getNamespace()
   {
      return getItemsAdderString("namespace");
   }

   public String getId()
   {
      return getItemsAdderString("id");
   }
}
