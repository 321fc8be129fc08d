/*
 * Loot pool that also keeps a list of NBT rules, filled while loading and read back through
 * getNbtRules and hasNbtRules.
 */
package ia.command;

import java.util.ArrayList;
import java.util.List;

public class NbtLootPool extends LootPool {
   final List<NbtRule> nbtRules = new ArrayList();

   public void addNbtRule(NbtRule nbtRule) {
      this.nbtRules.add(nbtRule);
   }

   public List<NbtRule> getNbtRules() {
      return this.nbtRules;
   }

   public boolean hasNbtRules() {
      return this.nbtRules.size() > 0;
   }
}
