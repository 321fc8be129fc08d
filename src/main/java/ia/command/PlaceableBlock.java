package ia.command;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

public class PlaceableBlock extends PlaceableItem {
   @Nullable
   public CustomBlockState placedModel;
   public SoundSet soundSet;
   boolean directional;
   public int light;
   public float sizeScale;
   private float height;
   public boolean hidden;
   HashMap<String, Boolean> deniedPlaceItems;
   HashMap<String, Boolean> allowedPlaceItems;
   HashMap<String, Boolean> deniedBreakItems;
   HashMap<String, Boolean> allowedBreakItems;

   /**
    * The four item lists become maps from entry to whether it is a registered item id, which
    * decides exact-id versus substring matching later.
    */
   public PlaceableBlock(boolean template, ConfigAccessor idCache, String namespace, String id, Material material, int customModelData, CustomBlockType type, PlacementType placementType, boolean ageable, int light, List<String> deniedPlaceItems, List<String> allowedPlaceItems, List<String> deniedBreakItems, List<String> allowedBreakItems, float sizeScale, boolean breakable, boolean dropEnable, boolean partialDrops, boolean consumeDurability, int ticksToDrop, int ticksToBreak, @Nullable List<CustomDrop> drops) {
      super(template, idCache, namespace, id, material, type);
      this.template = template;
      // Templates get no placed model, so doPlace refuses them.
      if(!this.template)
        this.placedModel = new CustomBlockState(this, customModelData, placementType, breakable, dropEnable, partialDrops, consumeDurability, ticksToDrop, ticksToBreak, drops);
      this.soundSet = new SoundSet(this);
      this.directional = ageable;
      // Light is clamped to 0..15, so the -1 check in doPlace can never match after construction.
      this.light = ArgUtils.clamp(light, 0, 15);
      this.sizeScale = sizeScale;
      this.deniedPlaceItems = new HashMap<>();
      for(String item : deniedPlaceItems)
      {
         this.deniedPlaceItems.put(item,Core.getInstance().hasItemId(item));
      }
      this.allowedPlaceItems = new HashMap<>();
      for(String item : allowedPlaceItems)
      {
         this.allowedPlaceItems.put(item,Core.getInstance().hasItemId(item));
      }
      this.deniedBreakItems = new HashMap<>();
      for(String item : deniedBreakItems)
      {
         this.deniedBreakItems.put(item,Core.getInstance().hasItemId(item));
      }
      this.allowedBreakItems = new HashMap<>();
      for(String item : allowedBreakItems)
      {
         this.allowedBreakItems.put(item,Core.getInstance().hasItemId(item));
      }
   }

   public void playPlaceSound(String soundName, float volume, float pitch) {
      this.soundSet.playPlaceSound(soundName, volume, pitch);
   }

   public void playBreakSound(String soundName, float volume, float pitch) {
      this.soundSet.playBreakSound(soundName, volume, pitch);
   }

   public void playStepSound(String soundName, float volume, float pitch) {
      this.soundSet.playStepSound(soundName, volume, pitch);
   }

   public void playHitSound(String soundName, float volume, float pitch) {
      this.soundSet.playHitSound(soundName, volume, pitch);
   }

   public void playFallSound(String soundName, float volume, float pitch) {
      this.soundSet.playFallSound(soundName, volume, pitch);
   }

   public boolean isDirectional() {
      return this.directional;
   }

   public int getLight() {
      return this.light;
   }

   public void setHidden(boolean hide)
   {
      this.hidden = hide;
   }

   /**
    * Passing -1 derives height from scale, e.g. sizeScale 0.5 gives 1.5.
    */
   public void setHeight(float height) {
      if(height == -1.0F)
      {
         this.height = this.sizeScale * 3.0F;
      }
      else
      {
         this.height = height;
      }

   }

   public float getHeight() {
      return this.height;
   }

   @Override
   public boolean placeAtLocation(Location loc) {
      return this.placeByPlayer((Player)null, loc);
   }

   public boolean placeByPlayer(@Nullable Player player, Location loc) {
      return this.placeAtLoc(player, loc, true, false);
   }

   public boolean placeOnBlockByPlayer(@Nullable Player player, Block block) {
      return this.place(player, block, true, false, true, true);
   }

   @Override
   public boolean canPlaceAt(Block block) {
      return this.place((Player)null, block, false, false, true, false);
   }

   @Override
   public boolean tryPlaceAt(Block block, boolean applyPhysics) {
      return this.place((Player)null, block, false, false, true, false);
   }

   /**
    * Breaking routes into a recursive place on the given block.
    */
   @Override
   public boolean breakAt(Block block) {
      return this.placeOnBlockByPlayer((Player)null, block);
   }

   @Override
   public boolean placeAt(Block block, boolean applyPhysics) {
      return this.place((Player)null, block, true, false, true, true);
   }

   public boolean placeAtLoc(@Nullable Player player, Location loc, boolean b, boolean tile) {
      return this.place(player, loc.getBlock(), b, tile, true, true);
   }

   public boolean placeAtLocUnchecked(@Nullable Player player, Location loc, boolean b, boolean tile) {
      return this.doPlace(player, loc.getBlock(), b, tile, true, true, false);
   }

   public boolean placeNoNearbyCheck(Block block) {
      return this.place((Player)null, block, true, false, false, true);
   }

   public boolean place(@Nullable Player player, Block block, boolean ricorsive, boolean tile, boolean checkNearby, boolean breakStage) {
      return this.doPlace(player, block, ricorsive, tile, checkNearby, breakStage, true);
   }

   /**
    * Returns false when the placement type is disabled.
    */
   public boolean doPlace(@Nullable Player player, Block block, boolean ricorsive, boolean tile, boolean checkNearby, boolean breakStage, boolean playSound) {
      if(this.placedModel == null) {
         ConsoleLog.error("ERROR placing '" + this.getNamespacedID() + "'. Somehow the placedBlockModel is null, is this a template?");
         return false;
      } else {
         Block aboveBlock;
         // For breakable models the block actually written is the one above the target, and the
         // permission check only applies when a sound is requested for a player.
         if(ricorsive && this.placedModel.breakable) {
            aboveBlock = block.getLocation().add(0.0D, 1.0D, 0.0D).getBlock();
            if(playSound && player != null && !BlockPermissions.canBuild(aboveBlock, player)) {
               return false;
            }

            // The clicked block is refreshed before placing above it.
            BlockChangeHelper.getBlockEditor().refreshBlock(block);
         } else {
            aboveBlock = block;
         }

         switch (this.placementType)
         {
            case REAL:
               if (Config.customMushroomBlocks)
               {
                  this.placedModel.place(aboveBlock, checkNearby);
               }
               else
               {
                  this.warnDisabled(player, this.placementType);
                  return false;
               }
               break;
            case REAL_TRANSPARENT:
               if (Config.customChorusBlocks)
               {
                  this.placedModel.place(aboveBlock, checkNearby);
               }
               else
               {
                  this.warnDisabled(player, this.placementType);
                  return false;
               }
               break;
            case REAL_NOTE :
               if (Config.customNoteBlocks)
               {
                  this.placedModel.place(aboveBlock, checkNearby);
               }
               else
               {
                  this.warnDisabled(player, this.placementType);
                  return false;
               }
               break;
            case REAL_WIRE:
               if (Config.customWireBlocks)
               {
                  this.placedModel.place(aboveBlock, checkNearby);
                  Block relative = aboveBlock.getRelative(BlockFace.UP);
                  // Clears the block above a wire so it does not conflict with the new wire state.
                  if(InstrumentMapper.isSupport(relative))
                  {
                     relative.setType(Material.AIR, false);
                  }
               }
               else
               {
                  this.warnDisabled(player, this.placementType);
                  return false;
               }
               break;
            case TILE:
               // TILE placement is deferred through the scheduler, so the light and block name
               // below are recorded before the model is placed.
               Scheduler.runLater(() ->
               {
                  placedModel.place(aboveBlock, checkNearby);
               },
                       0L, tile);
               break;
         }

         if(this.light != -1 && breakStage) {
            BlockHelper.setBreakStage(aboveBlock, this.light);
         }

         BlockDataStore blockDataStore = Core.getInstance().getBlockData(aboveBlock);
         // The name is stored in the data store regardless of which branch ran, so getPlaceableAt
         // resolves it later.
         blockDataStore.setBlockNameOfBlock(aboveBlock, this.getNamespacedID());
         return true;
      }
   }

   private void warnDisabled(Player player, CustomBlockType customBlockType)
   {
      if(player!= null)
        ConsoleLog.send(player,ChatColor.RED + "" + customBlockType + " blocks are disabled.\nPlease set " + ChatColor.YELLOW + "disable-" + customBlockType + ": false" + ChatColor.RED + " in your config.yml.");
   }

   @Nullable
   public static PlaceableBlock getPlaceableAt(Block block) {
      BlockDataStore blockDataStore = Core.getInstance().getBlockData(block);
      String blockName = blockDataStore.getBlockName(block);
      // Throws ClassCastException if the stored name belongs to an item that is not a
      // PlaceableBlock.
      PlaceableBlock placeableBlockModel = (PlaceableBlock)Core.getInstance().getItem(blockName);
      return placeableBlockModel;
   }

   public static boolean isBlockPlaceable(Block block) {
      return isNoteOrMushroomBlock(block.getType());
   }

   @Deprecated
   public static boolean isDeprecatedBlockType(Block block, boolean onlyCustomType) {
      return isMushroomType(block.getType(), onlyCustomType);
   }

   public static boolean isNoteOrMushroomBlock(Material material) {
      return material == Material.NOTE_BLOCK ||
              material == Material.BROWN_MUSHROOM_BLOCK ||
              material == Material.RED_MUSHROOM_BLOCK ||
              material == Material.MUSHROOM_STEM ||
              material == Material.CHORUS_PLANT ||
              material == Material.TRIPWIRE ||
              material == Material.SPAWNER;
   }

   public static boolean isStringOrNoteBlock(Material material) {
      return material == Material.STRING ? true : isNoteOrMushroomBlock(material);
   }

   public static boolean isMushroomType(Material material, boolean onlyCustomType) {
      return onlyCustomType? material == Material.BROWN_MUSHROOM_BLOCK || material == Material.RED_MUSHROOM_BLOCK || material == Material.MUSHROOM_STEM: isNoteOrMushroomBlock(material);
   }

   public static boolean isMushroomBlock(Material material) {
      return material == Material.BROWN_MUSHROOM_BLOCK || material == Material.RED_MUSHROOM_BLOCK || material == Material.MUSHROOM_STEM;
   }

   public static boolean isChorusPlant(Material material) {
      return material == Material.CHORUS_PLANT;
   }

   public static boolean isNoteBlock(Material material) {
      return material == Material.NOTE_BLOCK;
   }

   /**
    * With both lists empty, any item may place; an empty allow list also allows all before the
    * deny list is checked.
    */
   public boolean canPlaceWith(ItemStack itemStack)
   {
      boolean canPlace = false;
      if(allowedPlaceItems.size() == 0 && deniedPlaceItems.size() == 0)
         return true;
      String namespacedId = null;
      if (CustomItem.isCustomItem(itemStack)) {
         namespacedId = CustomItem.getNamespacedIdOf(itemStack);
      }
      if(allowedPlaceItems.size() > 0)
      {
         for(Map.Entry<String, Boolean> entry : allowedPlaceItems.entrySet())
         {
            // "HAND" stands for an empty hand
            if(entry.getKey().equals("HAND") && EmptySlots.isEmpty(itemStack))
            {
               canPlace = true;
               break;
            }
            else if (entry.getValue()) // use namespacedID
            {
               if (CustomItem.hasNamespacedId(itemStack, entry.getKey()))
               {
                  canPlace = true;
                  break;
               }
            }
            else if (namespacedId != null)
            {
               if (namespacedId.contains(entry.getKey()))
               {
                  canPlace = true;
                  break;
               }
            }
            else if (itemStack.getType().toString().contains(entry.getKey()))
            {
               canPlace = true;
               break;
            }
         }
      }
      else
         canPlace = true;
      if(deniedPlaceItems.size() > 0)
      {
         for(Map.Entry<String, Boolean> entry : deniedPlaceItems.entrySet())
         {
            // A deny HAND entry clears permission for an empty hand, then still falls through to
            // the checks below.
            if(entry.getKey().equals("HAND"))
            {
               if(!EmptySlots.isEmpty(itemStack))
                  continue;
               canPlace = false;
            }
            if(entry.getValue()) // use namespacedID
            {
               if(CustomItem.hasNamespacedId(itemStack,entry.getKey()))
               {
                  return false;
               }
            }
            else if (namespacedId != null)
            {
               if (namespacedId.contains(entry.getKey()))
               {
                  return false;
               }
            }
            else if (itemStack.getType().toString().contains(entry.getKey()))
            {
               canPlace = false;
            }
         }
      }
      return canPlace;
   }

   /**
    * Same rules as canPlaceWith, but with no early return when both lists are empty.
    */
   public boolean canBreakWith(ItemStack itemStack)
   {
      boolean canBreak = false;
      if(allowedBreakItems.size() > 0)
      {
         for(Map.Entry<String, Boolean> entry : allowedBreakItems.entrySet())
         {
            // "HAND" stands for an empty hand
            if(entry.getKey().equals("HAND") && EmptySlots.isEmpty(itemStack))
            {
               canBreak = true;
               break;
            }
            else if (entry.getValue()) // use namespacedID
            {
               if (CustomItem.hasNamespacedId(itemStack, entry.getKey()))
               {
                  canBreak = true;
                  break;
               }
            }
            else if (CustomItem.isCustomItem(itemStack))
            {
               String namespacedId = CustomItem.getNamespacedIdOf(itemStack);
               if (namespacedId.contains(entry.getKey()))
               {
                  canBreak = true;
                  break;
               }
            }
            else if (itemStack.getType().toString().contains(entry.getKey()))
            {
               canBreak = true;
               break;
            }
         }
      }
      else
         canBreak = true;
      if(deniedBreakItems.size() > 0)
      {
         for(Map.Entry<String, Boolean> entry : deniedBreakItems.entrySet())
         {
            if(entry.getKey().equals("HAND"))
            {
               if(!EmptySlots.isEmpty(itemStack))
                  continue;
               canBreak = false;
            }
            if(entry.getValue()) // use namespacedID
            {
               if(CustomItem.hasNamespacedId(itemStack,entry.getKey()))
               {
                  canBreak = false;
               }
            }
            else if (CustomItem.isCustomItem(itemStack))
            {
               String namespacedId = CustomItem.getNamespacedIdOf(itemStack);
               if (namespacedId.contains(entry.getKey()))
               {
                  return false;
               }
            }
            else if (itemStack.getType().toString().contains(entry.getKey()))
            {
               canBreak = false;
            }
         }
      }
      return canBreak;
   }

   public static boolean isPlaceableBlock(CustomItem itemStack)
   {
      return itemStack instanceof PlaceableBlock;
   }
}
