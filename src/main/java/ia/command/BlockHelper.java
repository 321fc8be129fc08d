/*
 * Static helpers for Bukkit blocks: collecting every block in a cuboid, classifying materials as
 * unbreakable, valuable or crop, finding the closest entity at a block, reading and writing crop
 * age, and passing break-stage values to the optional Main.environment. The methods are
 * independent and hold no state of their own; the only shared state they read is Main.environment
 * and the Core instance. The age helpers return marker values for blocks whose data is not Ageable
 * instead of throwing, so callers must check those values.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.jetbrains.annotations.Nullable;

public class BlockHelper {

    /**
     * Get blocks in a range
     * @param pos1 Position of one corner of the cuboid
     * @param pos2 The opposite corner of the cuboid
     * @param world
     * The world that the coordinates belong to
     * @return a List containing the blocks in the cuboid
     */
    public static List<Block> getBlocksBetween(Location pos1, Location pos2, World world){

        List<Block> blockList = new ArrayList<Block>();

        int c1x = pos1.getBlockX();
        int c1y = pos1.getBlockY();
        int c1z = pos1.getBlockZ();

        int c2x = pos2.getBlockX();
        int c2y = pos2.getBlockY();
        int c2z = pos2.getBlockZ();

        // Corners are sorted per axis so the loops below always count upward, whichever corner is
        // passed first.
        int smallX, smallY, smallZ, largeX, largeY, largeZ;

        if (c1x> c2x){
            smallX= c2x;
            largeX= c1x;
        }else{
            smallX= c1x;
            largeX= c2x;
        }
        if (c1y> c2y){
            smallY= c2y;
            largeY= c1y;
        }else{
            smallY= c1y;
            largeY= c2y;
        }
        if (c1z> c2z){
            smallZ= c2z;
            largeZ= c1z;
        }else{
            smallZ= c1z;
            largeZ= c2z;
        }

        // Bounds are inclusive, so the result is never empty: corners (0,0,0) and (1,2,0) give
        // 2*3*1 = 6 blocks, with z varying fastest, then y, then x. Blocks are looked up in the
        // world argument, not in the corners' own worlds.
        for(int x = smallX; x <= largeX; x++)
            for(int y = smallY; y <= largeY; y++)
                for(int z = smallZ; z <= largeZ; z++)
                    blockList.add(new Location(world,x,y,z).getBlock());

        return blockList;
    }

    /**
     * Uses pos1's world for every block; pos2's world is ignored.
     */
    public static List<Block> getBlocksBetween(Location pos1, Location pos2){
        return getBlocksBetween(pos1, pos2, pos1.getWorld());
    }

    /**
     * A hardness of -1 counts as unbreakable on its own; otherwise the material must be in the
     * fixed list below, which also holds fluids, air variants and several containers and
     * workstations.
     */
    public static boolean isUnbreakable(Material m)   {
        if(m.getHardness() == -1) return true;
        else{
            return
                m == Material.END_PORTAL
                    || m == Material.END_PORTAL_FRAME
                    || m == Material.NETHER_PORTAL
                    || m == Material.END_GATEWAY
                    || m == Material.BEDROCK
                    || m == Material.BARRIER
                    || m == Material.AIR
                    || m == Material.CAVE_AIR
                    || m == Material.VOID_AIR
                    || m == Material.TORCH
                    || m == Material.LAVA
                    || m == Material.WATER
                    || m == Material.COMPARATOR
                    || m == Material.REPEATER
                    || m == Material.SPAWNER
                    || m == Material.SHULKER_BOX
                    || m == Material.CHEST
                    || m == Material.BARREL
                    || m == Material.SMOKER
                    || m == Material.STONECUTTER
                    || m == Material.GRINDSTONE
                    || m == Material.SMITHING_TABLE
                    || m == Material.ENCHANTING_TABLE
                    || m == Material.BELL
                    || m == Material.LOOM
                    || m == Material.BLAST_FURNACE
                ||m == Material.FURNACE
                    || m == Material.REDSTONE
                    || m == Material.REDSTONE_LAMP
                    || m == Material.REDSTONE_TORCH
                    || m == Material.REDSTONE_WALL_TORCH
                    || m == Material.ANCIENT_DEBRIS
                    || m == Material.RESPAWN_ANCHOR
                    || m == Material.LODESTONE;

        }
    }

    /**
     * @return True if the block is valuable
     */
    public static boolean isValuableBlock(Block block) {
        Material type = block.getType();
        // Matches by enum name, so any material whose name contains "ORE" counts, for example
        // IRON_ORE or DEEPSLATE_GOLD_ORE.
        if (type.toString().contains("ORE") || type.toString().equals("ANCIENT_DEBRIS") || type.toString().equals("CRYING_OBSIDIAN")) {
            return true;
        } else if (PlaceableBlock.isBlockPlaceable(block)) {
            // Only blocks that PlaceableBlock accepts reach the Core lookup, and its answer then
            // decides the result.
            Core core = Core.getInstance();
            return core.getBlockData(block).isCustomBlock(block);
        }
        return false;
    }

    /**
     * @param block
     * @param breakState The break stage; -1 does nothing
     */
    public static void setBreakStage(final Block block, int breakState){
        // -1 is the no-op marker; any other value, including other negatives, is passed on
        // unchanged.
        if (breakState == -1) return;
        // Calls made while Main.environment is unset are silently dropped.
        if (Main.environment == null) return;
        // The stage goes to the environment keyed by this block's location; clearBreakStage
        // removes the entry for the same location.
        Main.environment.setLightLevel(block.getLocation(), breakState);
    }

    public static void clearBreakStage(final Block block){
        if (Main.environment == null) return;
        Main.environment.removeLight(block.getLocation());
    }
    
    @Deprecated
    public static Location getCenterLocation(final Block block){
        Location blockLoc  = block.getLocation();

        return blockLoc.add(
            (blockLoc.getX() > 0 ? 0.5: -0.5),
            0.0,
            (blockLoc.getZ() > 0 ? 0.5: -0.5)
        );
    }

    @Nullable
    public static Entity getNearestEntity(Block block, EntityType entityType, double maxDist)
    {
        // minDist starts at 999, so maxDist is the real cutoff; when distances are equal the first
        // entity found wins.
        double minDist = 999;
        Entity nearest = null;
        // Distances are measured from the bottom centre of the block, and only entities found
        // within 1 block each way of that point are candidates.
        Location location = block.getLocation().add(0.5,0, 0.5);
        for(Entity entity : block.getWorld().getNearbyEntities(location, 1, 1, 1))
        {
            // a null entityType matches any entity
            if(entityType != null && entity.getType() != entityType) continue;
            double dist = location.distance(entity.getLocation());
            if(dist > maxDist) continue;
            if(dist < minDist)
            {
                minDist = dist;
                nearest = entity;
            }
        }
        // Null when no entity of the wanted type lies within maxDist.
        return nearest;
    }

    @Nullable
    @Deprecated
    public static Entity getNearestEntity(Block block, EntityType entityType) {
        // Only entities within 0.1 blocks of the block's bottom centre qualify.
        return getNearestEntity(block,entityType,0.1D);
    }

    @Nullable
    @Deprecated
    public static Entity getNearestEntity(Block block) {
        return getNearestEntity(block,null,0.10000000149011612D);
    }

    /**
     * Only these six materials count; other Ageable plants such as cocoa are not included.
     */
    public static boolean isCrop(Material material){
        return
            material == Material.BEETROOT
            || material == Material.CARROTS
            || material == Material.WHEAT
            || material == Material.NETHER_WART
            || material == Material.POTATOES
            || material == Material.SWEET_BERRY_BUSH;
    }

    /**
     * Refers to a crop block, also covers beetroots and nether wart.
     *
     * @return True when the crop is fully grown, or when the crop is not Ageable
     */
    public static boolean isFullyGrown(Block block)
    {
        // A block whose data is not Ageable returns true, so a non-crop block also counts as
        // grown.
        if(block.getBlockData() instanceof Ageable)
        {
            Ageable ageable = (Ageable) block.getBlockData();
            // Wheat at age 7 of maximum 7 returns true; at age 6 it returns false.
            return ageable.getAge() == ageable.getMaximumAge();
        }
        return true;
    }

    public static int getAge(Block block)
    {
        if(block.getBlockData() instanceof Ageable)
            return ((Ageable) block.getBlockData()).getAge();
        // 9999 marks a block with no age; compare against getMaxAge rather than assuming a range.
        return 9999;
    }

    public static void setAge(Block block, int age)
    {
        if(block.getBlockData() instanceof Ageable)
        {
            Ageable ageable = (Ageable) block.getBlockData();
            // The age is set on a separate data object, so it only reaches the world once written
            // back with setBlockData. Non-Ageable blocks are left untouched.
            ageable.setAge(age);
            block.setBlockData(ageable);
        }
    }
    public static int getMaxAge(Block block)
    {
        // -1 marks a block with no age, unlike getAge, which returns 9999 for the same case.
        if(block.getBlockData() instanceof Ageable)
        {
            return ((Ageable) block.getBlockData()).getMaximumAge();
        }
        else return -1;
    }
}
