package ia.command;

import lonelibs.dev.lone.fastnbt.nms.nbt.NCompound;
import lonelibs.dev.lone.fastnbt.nms.nbt.NEntity;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.jetbrains.annotations.Nullable;

/**
 * Matches the NBT of an entity, or of a block's tile entity, at a dot-separated path against a
 * value, compared as int when the type says so and as text otherwise.
 */
public class NbtRule implements LootCondition {
   final String path;
   final String value;
   @Nullable
   final String type;

   public NbtRule(String path, String value, @Nullable String type) {
      this.path = path;
      this.value = value;
      this.type = type;
   }

   public boolean matchesEntity(Entity entity) {
      return this.matches(NEntity.getNbt(entity));
   }

   public boolean matchesBlock(Block block) {
      return this.matches(NEntity.getTileNbt(block));
   }

   private boolean matches(@Nullable NCompound nbt) {
      String[] keys = this.path.split("\\.");
      for (int i = 0; i < keys.length - 1 && nbt != null; i++) {
         nbt = nbt.getCompound(keys[i]);
      }
      String key = keys[keys.length - 1];
      if (nbt == null || !nbt.hasKey(key)) {
         return false;
      }
      if ("int".equalsIgnoreCase(this.type)) {
         return nbt.getInt(key) == Integer.parseInt(this.value);
      }
      return this.value.equals(nbt.getString(key));
   }
}
