/*
 * Reads loot definitions from config files into four in-memory tables and answers lookups against
 * them: block loots by vanilla Material, custom block loots by PlaceableBlock, fishing loots as a
 * flat list, and mob loots by EntityType. loadLoots feeds each file to loadLootFile, which
 * dispatches on each category under 'loots', builds one pool per enabled entry and fills its
 * drops, experience, biomes and worlds through loadLootEntries. The get methods then keep only the
 * pools whose biome and world match a block, and filterSpawnerMobLoots narrows mob loots further
 * by spawner origin and conditions. Loading appends to the tables, so loading the same file twice
 * registers its pools twice.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

public class LootManager {
   /**
    * Metadata key marking an entity as spawner-spawned; filterSpawnerMobLoots tests this same text
    * as a literal, so the two must stay equal.
    */
   static final String SPAWNER_METADATA_KEY = "FromSpawner";
   /**
    * Shared metadata value true for that key, built once in the static initializer below.
    */
   static final MetadataValue SPAWNER_METADATA_VALUE;
   final Plugin plugin;
   /**
    * Custom item source: loot type names that are not vanilla materials are looked up here, and
    * every drop's item name is resolved through it.
    */
   final Core registry;
   /**
    * Rules per vanilla block type in load order; a type with no key has no rules, which
    * getBlockLoots reports as null rather than as an empty list.
    */
   public HashMap<Material, List<BlockLootRule>> blockLoots;
   /**
    * Rules per custom block, filled only for registry items that are PlaceableBlock instances.
    */
   public HashMap<PlaceableBlock, List<CustomBlockLoot>> customBlockLoots;
   /**
    * Fishing pools have no key, so every enabled fishing entry from every file sits in this one
    * list.
    */
   public List<FishingLoot> fishingLoots;
   /**
    * Rules per entity type; each list holds every pool for that type, in file order, with its own
    * biome, world and condition filters.
    */
   public HashMap<EntityType, List<MobLoot>> mobLoots;
   public LootSettings lootSettings;

   /**
    * Starts with empty tables, so the get methods find nothing until loadLoots or loadLootFile has
    * run.
    */
   public LootManager(Plugin plugin, Core registry) {
      this.blockLoots = new HashMap();
      this.customBlockLoots = new HashMap();
      this.fishingLoots = new ArrayList();
      this.mobLoots = new HashMap();
      this.registry = registry;
      this.plugin = plugin;
      this.lootSettings = new LootSettings();
      this.lootSettings.register();
   }

   /**
    * Files load in the collection's iteration order, and later files append after earlier ones in
    * every table.
    */
   public void loadLoots(Collection<ConfigAccessor> files) {
      Iterator fileIterator = files.iterator();

      while(fileIterator.hasNext()) {
         ConfigAccessor config = (ConfigAccessor)fileIterator.next();
         this.loadLootFile(config);
      }

   }

   /**
    * A file without a 'loots' section is skipped, logged only under the debug flag. Category names
    * other than mobs, blocks and fishing fall to the default branch and are ignored without a
    * warning.
    */
   public void loadLootFile(ConfigAccessor config) {
      if (!config.contains("loots")) {
         if (Main.config.isTrue("debug.items.log-loots-loading")) {
            ConsoleLog.debug("" + ChatColor.YELLOW + "    No loots found in file " + config.getPath());
         }

         return;
      }

      Iterator categoryIterator = config.getChildKeys("loots").iterator();

      while(categoryIterator.hasNext()) {
         String category = (String)categoryIterator.next();
         String path = "loots." + category;
         Iterator lootIterator;
         switch(category) {
         case "mobs":
            lootIterator = config.getChildKeys(path).iterator();

            while(lootIterator.hasNext()) {
               String lootId = (String)lootIterator.next();
               String lootPath = path + "." + lootId;
               // An entry is enabled unless its 'enabled' key is explicitly false.
               if (!config.getBooleanOr(lootPath + ".enabled", true)) {
                  if (Main.config.isTrue("debug.items.log-loots-loading-disabled")) {
                     ConsoleLog.debug("    Ignored disabled loot: " + lootId);
                  }
                  continue;
               }

               // The type text must be an exact EntityType constant name; valueOf throws on any
               // other text or on null, and the exception leaves this call with the rest of the
               // file unread.
               EntityType type = EntityType.valueOf(config.getString(lootPath + ".type"));
               // ignore_spawner defaults to true, so by default a spawner-spawned mob gets none of
               // this type's loot, as filterSpawnerMobLoots shows.
               MobLoot lootRule = new MobLoot(type, config.getBooleanOr(lootPath + ".ignore_spawner", true));
               Iterator ruleIterator;
               // Each child of 'nbt' becomes one NbtRule from its path, value and type texts, and
               // MobLoot also records it as a condition the entity must match.
               if (config.contains(lootPath + ".nbt")) {
                  ruleIterator = config.getChildKeys(lootPath + ".nbt").iterator();

                  while(ruleIterator.hasNext()) {
                     String nbtRuleId = (String)ruleIterator.next();
                     String nbtPath = lootPath + ".nbt." + nbtRuleId;
                     lootRule.addNbtRule(new NbtRule(config.getString(nbtPath + ".path"), config.getString(nbtPath + ".value"), config.getString(nbtPath + ".type")));
                  }
               }

               // Each child of 'metadata' becomes a MetadataRule from its name and value, with the
               // type falling back to "string" when absent.
               if (config.contains(lootPath + ".metadata")) {
                  ruleIterator = config.getChildKeys(lootPath + ".metadata").iterator();

                  while(ruleIterator.hasNext()) {
                     String metaRuleId = (String)ruleIterator.next();
                     String metaPath = lootPath + ".metadata." + metaRuleId;
                     lootRule.addMetadataCondition(new MetadataRule(config.getString(metaPath + ".name"), config.getString(metaPath + ".value"), config.getStringOr(metaPath + ".type", "string")));
                  }
               }

               this.loadLootEntries(lootRule, config, lootPath);
               // Registered under the parsed type, so several entries for one mob end up side by
               // side in one list.
               List<MobLoot> list = (List)this.mobLoots.computeIfAbsent(type, (k) -> {
                  return new ArrayList();
               });
               list.add(lootRule);
            }
            break;
         case "blocks":
            lootIterator = config.getChildKeys(path).iterator();

            while(lootIterator.hasNext()) {
               String lootId = (String)lootIterator.next();
               String lootPath = path + "." + lootId;
               // Disabled block entries are skipped before the type is read, so they need no valid
               // type.
               if (!config.getBooleanOr(lootPath + ".enabled", true)) {
                  if (Main.config.isTrue("debug.items.log-loots-loading-disabled")) {
                     ConsoleLog.debug("    Ignored disabled loot: " + lootId);
                  }
                  continue;
               }

               String materialName = config.getString(lootPath + ".type");
               // An entry with no 'type' is skipped with a warning while the remaining entries
               // still load.
               if (materialName == null) {
                  ConsoleLog.warn("Missing 'type' in loot '" + lootId + "'. File " + config.getFileName());
                  continue;
               }

               // Vanilla materials are tried first; only when EnumParser gives null is the name
               // looked up as a custom item.
               Material material = EnumParser.parseMaterial(materialName);
               if (material != null) {
                  BlockLootRule lootRule = new BlockLootRule(material);
                  if (config.contains(lootPath + ".nbt")) {
                     // NBT rules need a tile-entity block; for any other material they are dropped
                     // with a warning, but the loot itself is still registered without them.
                     if (!InstrumentMapper.isTileEntity(lootRule.id())) {
                        ConsoleLog.warn("Ignored NBT rule of loot for block: " + ChatColor.AQUA + lootId + ChatColor.RED + ". File " + ChatColor.AQUA + config.getFileName() + ChatColor.RED + " (" + ChatColor.AQUA + lootRule.id() + ChatColor.RED + " is not a tile entity!)");
                     } else {
                        Iterator nbtIterator = config.getChildKeys(lootPath + ".nbt").iterator();

                        while(nbtIterator.hasNext()) {
                           String nbtRuleId = (String)nbtIterator.next();
                           String nbtPath = lootPath + ".nbt." + nbtRuleId;
                           lootRule.addNbtRule(new NbtRule(config.getString(nbtPath + ".path"), config.getString(nbtPath + ".value"), config.getString(nbtPath + ".type")));
                        }
                     }
                  }

                  this.loadLootEntries(lootRule, config, lootPath);
                  // The list is keyed by Material.getMaterial on the raw type text rather than by
                  // the material parsed above.
                  List<BlockLootRule> list = (List)this.blockLoots.computeIfAbsent(Material.getMaterial(materialName), (k) -> {
                     return new ArrayList();
                  });
                  list.add(lootRule);
                  if (Main.config.isTrue("debug.items.log-loots-loading")) {
                     ConsoleLog.debug("" + ChatColor.AQUA + "Registered block loot: " + lootRule.id());
                  }
                  continue;
               }

               // A name that is neither a vanilla material nor a registered item is skipped with a
               // warning.
               if (!this.registry.hasItem(materialName)) {
                  ConsoleLog.warn("Block '" + materialName + "' not found for loot '" + lootId + "'. File: " + config.getFileName());
                  continue;
               }

               CustomItem item = this.registry.getItem(materialName);
               // Only PlaceableBlock items can carry block loot; any other custom item falls
               // through to the warning below. Any 'nbt' section is not read for custom blocks.
               if (item instanceof PlaceableBlock) {
                  CustomBlockLoot customLoot = new CustomBlockLoot((PlaceableBlock)item);
                  this.loadLootEntries(customLoot, config, lootPath);
                  List<CustomBlockLoot> list = (List)this.customBlockLoots.computeIfAbsent((PlaceableBlock)item, (k) -> {
                     return new ArrayList();
                  });
                  list.add(customLoot);
                  if (Main.config.isTrue("debug.items.log-loots-loading")) {
                     ConsoleLog.debug("" + ChatColor.AQUA + "Registered block loot: " + customLoot.getBlock().getNamespacedID());
                  }
                  continue;
               }

               ConsoleLog.warn("Error: You have to set a valid BLOCK as the 'type' of block loot '" + lootId + "'. You set " + materialName + "' which is NOT a block. File: " + config.getPath());
            }
            break;
         case "fishing":
            lootIterator = config.getChildKeys(path).iterator();

            while(lootIterator.hasNext()) {
               String lootId = (String)lootIterator.next();
               String lootPath = path + "." + lootId;
               // Fishing entries need no type key; each enabled one becomes a pool appended to the
               // flat list.
               if (config.getBooleanOr(lootPath + ".enabled", true)) {
                  FishingLoot lootRule = new FishingLoot();
                  this.loadLootEntries(lootRule, config, lootPath);
                  this.fishingLoots.add(lootRule);
               } else if (Main.config.isTrue("debug.items.log-loots-loading-disabled")) {
                  ConsoleLog.debug("    Ignored disabled loot: " + lootId);
               }
            }
            break;
         default:
            break;
         }
      }
   }

   /**
    * Fills one pool from the section at path. Item entries become Drops; 'exp', 'biomes' and
    * 'worlds' are read only when present. Both LootPool setters here append, so a pool carries
    * exactly the filters its own section lists, and empty biome or world lists mean the pool
    * matches everywhere.
    */
   private void loadLootEntries(LootPool lootRule, ConfigAccessor config, String path) {
      Iterator itemIterator = config.getChildKeys(path + ".items").iterator();

      while(itemIterator.hasNext()) {
         String itemId = (String)itemIterator.next();
         String itemPath = path + ".items." + itemId;
         String itemName = config.getString(itemPath + ".item");
         ItemStack itemStack = this.registry.getItemStackOrNull(itemName);
         // An unresolvable item name skips only that entry; the pool still gets the other drops.
         if (itemStack == null) {
            ConsoleLog.warn("Item '" + itemName + "' not found for loot '" + path + "'. File: " + config.getFileName());
         } else {
            // Missing keys default to min and max amount 1, chance 100.0 and ignore_fortune false,
            // so an entry that sets only 'item' yields a Drop of amount 1 at chance 100.
            Drop drop = new Drop(itemStack, config.getIntOr(itemPath + ".min_amount", 1), config.getIntOr(itemPath + ".max_amount", 1), config.getFloatOr(itemPath + ".chance", 100.0F), config.getBooleanOr(itemPath + ".ignore_fortune", false));
            // Minimum above maximum is rejected with a warning, e.g. min 5 and max 2 drops the
            // entry; equal values are accepted.
            if (drop.getMinAmount() > drop.getMaxAmount()) {
               ConsoleLog.warn("Invalid loot. 'min_amount' " + drop.getMinAmount() + " greater than 'max_amount' " + drop.getMaxAmount() + "! Must be lower. Loot '" + path + "'. File: " + config.getFileName());
            } else {
               lootRule.addDrop(drop);
            }
         }
      }

      Iterator iterator;
      if (config.contains(path + ".exp")) {
         iterator = config.getChildKeys(path + ".exp").iterator();

         while(iterator.hasNext()) {
            String expId = (String)iterator.next();
            String expPath = path + ".exp." + expId;
            // Unlike item entries, experience entries are read with no fallback values for
            // min_amount, max_amount or chance.
            lootRule.addExperienceReward(new DropRange(config.getInt(expPath + ".min_amount"), config.getInt(expPath + ".max_amount"), config.getFloat(expPath + ".chance")));
         }
      }

      if (config.contains(path + ".biomes")) {
         iterator = config.getStringList(path + ".biomes").iterator();

         while(iterator.hasNext()) {
            String biomeName = (String)iterator.next();
            // Names are upper-cased before parsing, so lower-case names in the file reach
            // EnumParser as upper case; names it cannot parse are skipped without a warning.
            Biome biome = EnumParser.parseBiome(biomeName.toUpperCase());
            if (biome != null) {
               lootRule.addBiome(biome);
            }
         }
      }

      if (config.contains(path + ".worlds")) {
         iterator = config.getStringList(path + ".worlds").iterator();

         while(iterator.hasNext()) {
            String worldName = (String)iterator.next();
            // World names are kept as written; one ending in '*' switches the pool to prefix
            // matching in LootPool.matchesWorld.
            lootRule.addWorld(worldName);
         }
      }

      // drop_only_first defaults to false, so every successful drop in the pool is given.
      lootRule.setDropOnlyFirst(config.getBooleanOr(path + ".drop_only_first", false));
   }

   /**
    * Returns null when no rule exists for the type at all, but an empty list when rules exist and
    * none match the block's biome and world, so callers must handle both.
    */
   @Nullable
   public List<BlockLootRule> getBlockLoots(Block block, Material blockType) {
      List<BlockLootRule> applicableLoots = new ArrayList();
      List<BlockLootRule> loots = (List)this.blockLoots.get(blockType);
      if (loots == null) {
         return null;
      } else {
         Biome biome = block.getBiome();
         World world = block.getWorld();
         Iterator lootIterator = loots.iterator();

         while(lootIterator.hasNext()) {
            BlockLootRule l = (BlockLootRule)lootIterator.next();
            if (l.matchesBiome(biome) && l.matchesWorld(world)) {
               applicableLoots.add(l);
            }
         }

         return applicableLoots;
      }
   }

   @Nullable
   public List<CustomBlockLoot> getCustomBlockLoots(Block block, PlaceableBlock blockType) {
      List<CustomBlockLoot> applicableLoots = new ArrayList();
      List<CustomBlockLoot> loots = (List)this.customBlockLoots.get(blockType);
      if (loots == null) {
         return null;
      } else {
         Biome biome = block.getBiome();
         World world = block.getWorld();
         Iterator lootIterator = loots.iterator();

         while(lootIterator.hasNext()) {
            CustomBlockLoot l = (CustomBlockLoot)lootIterator.next();
            if (l.matchesBiome(biome) && l.matchesWorld(world)) {
               applicableLoots.add(l);
            }
         }

         return applicableLoots;
      }
   }

   @Nullable
   public List<FishingLoot> getFishingLoots(Block block) {
      List<FishingLoot> applicableLoots = new ArrayList();
      Biome biome = block.getBiome();
      World world = block.getWorld();
      Iterator lootIterator = this.fishingLoots.iterator();

      while(lootIterator.hasNext()) {
         FishingLoot l = (FishingLoot)lootIterator.next();
         if (l.matchesBiome(biome) && l.matchesWorld(world)) {
            applicableLoots.add(l);
         }
      }

      return applicableLoots;
   }

   @Nullable
   public List<MobLoot> getMobLoots(Block block, EntityType type) {
      List<MobLoot> applicableLoots = new ArrayList();
      List<MobLoot> loots = (List)this.mobLoots.get(type);
      if (loots == null) {
         return null;
      } else {
         Biome biome = block.getBiome();
         World world = block.getWorld();
         Iterator lootIterator = loots.iterator();

         while(lootIterator.hasNext()) {
            MobLoot l = (MobLoot)lootIterator.next();
            if (l.matchesBiome(biome) && l.matchesWorld(world)) {
               applicableLoots.add(l);
            }
         }

         return applicableLoots;
      }
   }

   @Nullable
   public static List<MobLoot> filterSpawnerMobLoots(LivingEntity entity) {
      List<MobLoot> loots = Core.getInstance().lootManager.getMobLoots(entity.getLocation().getBlock(), entity.getType());
      if (loots != null && loots.size() > 0) {
         List<MobLoot> applicableLoots = new ArrayList();
         Iterator lootIterator = loots.iterator();

         while(lootIterator.hasNext()) {
            MobLoot l = (MobLoot)lootIterator.next();
            // a spawner-spawned entity gets no loot at all once any matching loot ignores spawners
            if (l.isIgnoreSpawner() && entity.hasMetadata("FromSpawner")) {
               return null;
            }

            // A pool without conditions always applies; otherwise every NBT and metadata condition
            // must match the entity.
            boolean matches = true;
            if (l.hasConditions()) {
               matches = l.getConditions().stream().allMatch((cond) -> {
                  return cond.matchesEntity(entity);
               });
            }

            if (matches) {
               applicableLoots.add(l);
            }
         }

         return applicableLoots;
      } else {
         return null;
      }
   }

   @Deprecated
   private <T extends LootPool> void addLootToBiomes(HashMap<Biome, List<T>> biomeLoots, T loot) {
      HashSet<Biome> biomes = loot.getBiomes();
      if (biomes != null && biomes.size() != 0) {
         Iterator biomeIterator = biomes.iterator();

         while(biomeIterator.hasNext()) {
            Biome b = (Biome)biomeIterator.next();
            this.addLootToBiome(biomeLoots, b, loot);
         }

      }
   }

   @Deprecated
   private <T extends LootPool> void addLootToBiome(HashMap<Biome, List<T>> biomeLoots, @Nullable Biome biome, T loot) {
      List<T> loots = (List)biomeLoots.computeIfAbsent(biome, (k) -> {
         return new ArrayList();
      });
      loots.add(loot);
   }

   /**
    * Same as addLootToBiomes, but into a per-biome map keyed by id, so one biome can hold separate
    * lists per block or entity type.
    */
   private <K, T extends LootPool> void addKeyedLootToBiomes(HashMap<Biome, HashMap<K, List<T>>> biomeLoots, K id, T loot) {
      HashSet<Biome> biomes = loot.getBiomes();
      if (biomes != null && biomes.size() != 0) {
         Iterator biomeIterator = biomes.iterator();

         while(biomeIterator.hasNext()) {
            Biome b = (Biome)biomeIterator.next();
            this.addKeyedLootToBiome(biomeLoots, b, id, loot);
         }

      }
   }

   @Deprecated
   private <K, T extends LootPool> void addKeyedLootToBiome(HashMap<Biome, HashMap<K, List<T>>> biomeLoots, @Nullable Biome biome, K id, T loot) {
      HashMap<K, List<T>> keyedLoots = (HashMap)biomeLoots.computeIfAbsent(biome, (k) -> {
         return new HashMap();
      });
      List<T> listLoot = (List)keyedLoots.computeIfAbsent(id, (k) -> {
         return new ArrayList();
      });
      listLoot.add(loot);
   }

   @Deprecated
   private <KEY, LOOT extends LootPool> void distributeKeyedLoots(HashMap<KEY, List<LOOT>> srcLoots, HashMap<Biome, HashMap<KEY, List<LOOT>>> biomeLoots) {
      Iterator entryIterator = srcLoots.entrySet().iterator();

      while(entryIterator.hasNext()) {
         Map.Entry<KEY, List<LOOT>> entry = (Map.Entry)entryIterator.next();
         Iterator lootIterator = entry.getValue().iterator();

         while(lootIterator.hasNext()) {
            LOOT l = (LOOT)lootIterator.next();
            if (l.getBiomes().size() == 0) {
               for(Biome b : Biome.values()) {
                  if (!biomeLoots.containsKey(b)) {
                     biomeLoots.put(b, new HashMap());
                  }

                  ((List)((HashMap)biomeLoots.get(b)).computeIfAbsent(entry.getKey(), (k) -> {
                     return new ArrayList();
                  })).add(l);
               }
            } else {
               this.addKeyedLootToBiomes(biomeLoots, entry.getKey(), l);
            }
         }
      }

   }

   @Deprecated
   private <K, T extends LootPool> void distributeLoots(List<T> srcLoots, HashMap<Biome, List<T>> biomeLoots) {
      Iterator<T> lootIterator = srcLoots.iterator();

      while(lootIterator.hasNext()) {
         T l = lootIterator.next();
         if (l.getBiomes().size() == 0) {
            for(Biome b : Biome.values()) {
               if (!biomeLoots.containsKey(b)) {
                  biomeLoots.put(b, new ArrayList());
               }

               ((List)biomeLoots.get(b)).add(l);
            }
         } else {
            this.addLootToBiomes(biomeLoots, l);
         }
      }

   }

   static {
      // Runs when the class first initialises, so Main.getPlugin2() is called at that moment.
      SPAWNER_METADATA_VALUE = new FixedMetadataValue(Main.getPlugin2(), true);
   }
}
