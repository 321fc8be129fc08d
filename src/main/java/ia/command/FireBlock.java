package ia.command;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.Fire;

/**
 * Custom fire stored as vanilla fire whose age comes from the internal id.
 */
public class FireBlock extends PlaceableItem
{
   public InternalIdHolder fireState;

   public FireBlock(boolean enabled, ConfigAccessor idCache, String namespace, String id, Material material, int age)
   {
      super(enabled, idCache, namespace, id, material, CustomBlockType.FIRE);
      this.fireState = new InternalIdHolder(age);
   }

   @Override
   public boolean placeAt(Block block, boolean applyPhysics)
   {
      if(!Config.customFireBlocks)
         return false;
      Block downBlock = block.getRelative(BlockFace.DOWN);
      // Fire needs a solid block below, otherwise nothing is placed.
      if(downBlock.getType().isSolid() == false)
         return false;
      Fire fire = (Fire)Bukkit.createBlockData(Material.FIRE);
      fire.setAge(this.fireState.internalId);
      BlockDataStore blockDataStore = Core.getInstance().getBlockData(block);
      String namespacedID = this.getNamespacedID();
      blockDataStore.setBlockNameOfBlock(block, namespacedID);
      // The stored age is reset to 0 on every placement.
      blockDataStore.setInteger(block, 0);
      block.setBlockData(fire, applyPhysics);
      return true;
   }

   /**
    * Breaking, location placement and checks all reuse placeAt without physics, so each one places
    * fire.
    */
   @Override
   public boolean breakAt(Block block)
   {
      return placeAt(block, false);
   }

   @Override
   public boolean placeAtLocation(Location location)
   {
      return breakAt(location.getBlock());
   }

   @Override
   public boolean canPlaceAt(Block block)
   {
      return breakAt(block);
   }

   @Override
   public boolean tryPlaceAt(Block block, boolean applyPhysics)
   {
      return placeAt(block, applyPhysics);
   }

   public static int getAge(Block block) {
      BlockDataStore blockDataStore = Core.getInstance().getBlockData(block);
      if(blockDataStore.hasBlockEntryOf(block)) {
         Integer age = blockDataStore.getInteger(block);
         // Blocks with no entry or no stored integer read as age 0.
         return age != null?age:0;
      } else {
         return 0;
      }
   }

   public static void setAge(Block block, int age) {
      BlockDataStore blockDataStore = Core.getInstance().getBlockData(block);
      blockDataStore.setInteger(block, age);
   }
}
