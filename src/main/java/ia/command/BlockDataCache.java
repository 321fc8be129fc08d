/*
 * Keeps one prebuilt BlockData per supported material, created once when the class initializes,
 * and hands back those shared instances by material. Note blocks start at note 0, unpowered, with
 * the piano instrument. Mushroom blocks, stems and chorus plants have all six faces set, fire
 * starts at age 0, and tripwire and air use Bukkit's defaults. The same mutable instance goes to
 * every caller, so a caller that needs to change one should clone it first.
 */
package ia.command;

import org.bukkit.Bukkit;
import org.bukkit.Instrument;
import org.bukkit.Material;
import org.bukkit.Note;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.MultipleFacing;
import org.bukkit.block.data.type.Fire;
import org.bukkit.block.data.type.NoteBlock;

public class BlockDataCache {
   public static final BlockData brownMushroomData;
   public static final BlockData redMushroomData;
   public static final BlockData mushroomStemData;
   /**
    * This field initializer runs before the static block because static initializers execute in
    * textual order.
    */
   public static final BlockData chorusPlantData = createData(Material.CHORUS_PLANT);
   public static final NoteBlock noteBlockData;
   public static final BlockData fireData;
   public static final BlockData tripwireData;
   public static final BlockData airData;

   // Builds the default block state used for each supported material.
   private static BlockData createData(Material material) {
      // Each cast relies on the material matching that BlockData subtype; any unlisted material
      // falls to default and gets Bukkit's plain default state.
      switch (material) {
         case NOTE_BLOCK -> {
            NoteBlock noteBlock = (NoteBlock)Bukkit.createBlockData(material);
            noteBlock.setNote(new Note(0));
            noteBlock.setPowered(false);
            noteBlock.setInstrument(Instrument.PIANO);
            return noteBlock;
         }
         case MUSHROOM_STEM, BROWN_MUSHROOM_BLOCK, RED_MUSHROOM_BLOCK, CHORUS_PLANT -> {
            MultipleFacing facing = (MultipleFacing)Bukkit.createBlockData(material);
            facing.setFace(BlockFace.NORTH, true);
            facing.setFace(BlockFace.SOUTH, true);
            facing.setFace(BlockFace.EAST, true);
            facing.setFace(BlockFace.WEST, true);
            facing.setFace(BlockFace.DOWN, true);
            facing.setFace(BlockFace.UP, true);
            return facing;
         }
         case FIRE -> {
            Fire fire = (Fire)Bukkit.createBlockData(material);
            fire.setAge(0);
            return fire;
         }
         case TRIPWIRE -> {
            return Bukkit.createBlockData(material);
         }
         default -> {
            return Bukkit.createBlockData(material);
         }
      }
   }

   public static BlockData getData(Material material) {
      switch (material) {
         case NOTE_BLOCK -> {
            return noteBlockData;
         }
         case MUSHROOM_STEM -> {
            return mushroomStemData;
         }
         case BROWN_MUSHROOM_BLOCK -> {
            return brownMushroomData;
         }
         case RED_MUSHROOM_BLOCK -> {
            return redMushroomData;
         }
         case CHORUS_PLANT -> {
            return chorusPlantData;
         }
         case FIRE -> {
            return fireData;
         }
         case TRIPWIRE -> {
            return tripwireData;
         }
         // AIR and any other unlisted material return null, so callers must handle null; airData
         // is reachable only through the field.
         default -> {
            return null;
         }
      }
   }

   static {
      mushroomStemData = createData(Material.MUSHROOM_STEM);
      redMushroomData = createData(Material.RED_MUSHROOM_BLOCK);
      brownMushroomData = createData(Material.BROWN_MUSHROOM_BLOCK);
      // Cast back to NoteBlock because createData returns the base BlockData type.
      noteBlockData = (NoteBlock)createData(Material.NOTE_BLOCK);
      fireData = createData(Material.FIRE);
      tripwireData = createData(Material.TRIPWIRE);
      airData = Bukkit.createBlockData(Material.AIR);
   }
}
