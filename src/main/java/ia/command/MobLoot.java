package ia.command;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import org.bukkit.entity.EntityType;

/**
 * Mob loot pool bound to one entity type, carrying the spawner flag and the conditions
 * filterSpawnerMobLoots checks. NBT rules and metadata rules both land in the shared conditions
 * list and are also kept in their own lists, so a matching entity must satisfy every rule of both
 * kinds.
 */
public class MobLoot extends NbtLootPool {
   final EntityType entityType;
   /**
    * Every NBT and metadata rule in insertion order; both kinds are stored as LootCondition and
    * tested with matchesEntity.
    */
   final List<LootCondition> conditions;
   final List<MetadataRule> metadataConditions;
   /**
    * When true, filterSpawnerMobLoots returns null for an entity carrying the spawner metadata.
    */
   final boolean ignoreSpawner;

   public MobLoot(EntityType entityType, boolean ignoreSpawner) {
      this.entityType = entityType;
      this.ignoreSpawner = ignoreSpawner;
      this.conditions = new ArrayList();
      this.metadataConditions = new ArrayList();
   }

   public EntityType getType() {
      return this.entityType;
   }

   public boolean isIgnoreSpawner() {
      return this.ignoreSpawner;
   }

   public boolean hasConditions() {
      return this.conditions.size() > 0;
   }

   public List<LootCondition> getConditions() {
      return this.conditions;
   }

   @Override
   public void addNbtRule(NbtRule nbtRule) {
      this.conditions.add(nbtRule);
      super.addNbtRule(nbtRule);
   }

   public void addMetadataCondition(MetadataRule entityEntry) {
      this.conditions.add(entityEntry);
      this.metadataConditions.add(entityEntry);
   }

   public List<MetadataRule> getMetadataConditions() {
      return this.metadataConditions;
   }

   public boolean hasMetadataConditions() {
      return this.metadataConditions.size() > 0;
   }

   @Deprecated
   public Optional<MetadataRule> findMetadataCondition(String name) {
      if (!this.hasMetadataConditions()) {
         return Optional.empty();
      } else {
         Iterator ruleIterator = this.metadataConditions.iterator();

         MetadataRule rule;
         do {
            if (!ruleIterator.hasNext()) {
               return Optional.empty();
            }

            rule = (MetadataRule)ruleIterator.next();
         } while(!rule.name.equals(name));

         return Optional.of(rule);
      }
   }
}
