/*
 * Holds one loot entry's possible item drops and experience rewards, plus the biome and world
 * filters that decide where it applies. LootManager fills a pool through the add and set methods
 * while loading; callers then test matchesBiome and matchesWorld before asking it to drop or roll.
 * Each drop rolls its chance independently, in list order, and with dropOnlyFirst set the first
 * successful drop ends the pass. Experience rewards are rolled separately and are not affected by
 * dropOnlyFirst.
 */
package ia.command;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

public class LootPool {
   protected final List<Drop> drops = new ArrayList();
   protected final List<DropRange> experienceRewards = new ArrayList();
   protected final HashSet<Biome> biomes = new HashSet();
   protected final HashSet<String> worlds = new HashSet();
   /**
    * When true, the drop methods stop after the first drop that succeeds.
    */
   protected boolean dropOnlyFirst;
   /**
    * Set once any added world ends in '*' and never cleared; only then does matchesWorld try
    * prefix matching.
    */
   private boolean wildcardWorlds;

   public boolean getDropOnlyFirst() {
      return this.dropOnlyFirst;
   }

   public void setDropOnlyFirst(boolean dropOnlyFirst) {
      this.dropOnlyFirst = dropOnlyFirst;
   }

   public List<Drop> getDrops() {
      return this.drops;
   }

   public void addDrop(Drop drop) {
      this.drops.add(drop);
   }

   public List<DropRange> getExperienceRewards() {
      return this.experienceRewards;
   }

   public void addExperienceReward(DropRange experienceReward) {
      this.experienceRewards.add(experienceReward);
   }

   /**
    * Uses getRolledItemStack with no tool and does not check the amount, so any successful roll
    * ends the pass under dropOnlyFirst.
    */
   public void dropItems(Location location) {
      Iterator dropIterator = this.drops.iterator();

      while(dropIterator.hasNext()) {
         Drop drop = (Drop)dropIterator.next();
         if (drop.rollChance()) {
            ItemDropper.drop(location, drop.getRolledItemStack(true));
            if (this.dropOnlyFirst) {
               return;
            }
         }
      }

   }

   public void dropItemsFor(@Nullable ItemStack itemInHand, Location location) {
      Iterator dropIterator = this.drops.iterator();

      while(dropIterator.hasNext()) {
         Drop drop = (Drop)dropIterator.next();
         if (drop.rollChance()) {
            ItemStack droppedItem = drop.generateItemStack(itemInHand, true);
            // Zero-amount results are neither dropped nor counted as the first drop, so under
            // dropOnlyFirst the pass moves on to the next entry.
            if (droppedItem.getAmount() > 0) {
               ItemDropper.drop(location, droppedItem);
               if (this.dropOnlyFirst) {
                  return;
               }
            }
         }
      }

   }

   /**
    * Same selection as dropItemsFor, but returns the stacks instead of spawning them; the list is
    * empty when nothing succeeds.
    */
   public List<ItemStack> rollDrops(@Nullable ItemStack itemInUse) {
      List<ItemStack> drops = new ArrayList();
      Iterator dropIterator = this.drops.iterator();

      while(dropIterator.hasNext()) {
         Drop drop = (Drop)dropIterator.next();
         if (drop.rollChance()) {
            ItemStack droppedItem = drop.generateItemStack(itemInUse, true);
            if (droppedItem.getAmount() > 0) {
               drops.add(droppedItem);
               if (this.dropOnlyFirst) {
                  break;
               }
            }
         }
      }

      return drops;
   }

   public void dropExperience(@Nullable ItemStack itemInHand, Location location) {
      Iterator rewardIterator = this.experienceRewards.iterator();

      while(rewardIterator.hasNext()) {
         DropRange experienceReward = (DropRange)rewardIterator.next();
         // Spawns an orb when a roll from 0 up to 100 is at most the chance: chance 25 spawns
         // about one time in four, and 100 always spawns, since Math.random() stays below 1.
         if (!(Math.random() * 100.0D > (double)experienceReward.getChance())) {
            ExperienceOrb orb = (ExperienceOrb)location.getWorld().spawn(location, ExperienceOrb.class);
            orb.setExperience(ArgUtils.randomInt(experienceReward.getMinAmount(), experienceReward.getMaxAmount()));
         }
      }

   }

   public void addBiome(Biome biome) {
      this.biomes.add(biome);
   }

   public HashSet<Biome> getBiomes() {
      return this.biomes;
   }

   /**
    * An empty biome set matches every block; a NullPointerException from the lookup counts as no
    * match.
    */
   public boolean matchesBlockBiome(Block block) {
      if (this.biomes.size() == 0) {
         return true;
      } else {
         try {
            return this.biomes.contains(block.getBiome());
         } catch (NullPointerException e) {
            return false;
         }
      }
   }

   /**
    * Same test as matchesBlockBiome for a biome already in hand.
    */
   public boolean matchesBiome(Biome biome) {
      if (this.biomes.size() == 0) {
         return true;
      } else {
         try {
            return this.biomes.contains(biome);
         } catch (NullPointerException e) {
            return false;
         }
      }
   }

   /**
    * Exact names are checked first, so an exact listing beats any exclusion prefix. Examples:
    * {"world_*"} with world_nether gives true; {"!world_nether*"} with world gives false, because
    * when no include prefix matches the result is false, so a set of only exclusions rejects every
    * world. When both an include and an exclusion prefix match, whichever entry the HashSet yields
    * first decides.
    */
   public boolean matchesWorld(World world) {
      if (this.worlds.size() == 0) {
         return true;
      } else {
         String worldName = world.getName();
         if (this.worlds.contains(worldName)) {
            return true;
         } else if (this.wildcardWorlds) {
            // entries ending in '*' match by prefix; a leading '!' excludes that prefix
            Iterator worldIterator = this.worlds.iterator();

            while(worldIterator.hasNext()) {
               String name = (String)worldIterator.next();
               if (name.endsWith("*")) {
                  String subname = name.substring(0, name.length() - 1);
                  if (subname.startsWith("!")) {
                     if (worldName.startsWith(subname.substring(1))) {
                        return false;
                     }
                  } else if (worldName.startsWith(subname)) {
                     return true;
                  }
               }
            }

            return false;
         } else {
            return false;
         }
      }
   }

   public void addWorld(String world) {
      if (world.endsWith("*")) {
         this.wildcardWorlds = true;
      }

      this.worlds.add(world);
   }
}
