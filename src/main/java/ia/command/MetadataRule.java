package ia.command;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.metadata.MetadataValue;

/**
 * Matches entities carrying the metadata key name with the given value, compared as type
 * (string, boolean or a number type).
 */
public class MetadataRule implements LootCondition {
   final String name;
   final String value;
   final String type;

   public MetadataRule(String name, String value, String type) {
      this.name = name;
      this.value = value;
      this.type = type;
   }

   public boolean matchesEntity(Entity entity) {
      if (!entity.hasMetadata(this.name)) {
         return false;
      }
      for (MetadataValue meta : entity.getMetadata(this.name)) {
         if (this.matches(meta)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Metadata rules belong to mob loots only.
    */
   public boolean matchesBlock(Block block) {
      return false;
   }

   private boolean matches(MetadataValue meta) {
      switch (this.type.toLowerCase()) {
         case "int":
         case "integer":
         case "long":
         case "float":
         case "double":
            return meta.value() instanceof Number && ((Number) meta.value()).doubleValue() == Double.parseDouble(this.value);
         case "boolean":
            return Boolean.valueOf(this.value).equals(meta.value());
         default:
            return this.value.equals(meta.asString());
      }
   }
}
