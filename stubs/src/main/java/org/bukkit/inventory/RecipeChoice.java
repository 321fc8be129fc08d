// Stand-in for the Bukkit/Paper server API: RecipeChoice, what one recipe slot accepts, with the members the plugin calls.
package org.bukkit.inventory;

import org.bukkit.Material;

public interface RecipeChoice {
    boolean test(ItemStack item);

    class MaterialChoice implements RecipeChoice {
        private final Material material;

        public MaterialChoice(Material material) { this.material = material; }

        @Override
        public boolean test(ItemStack item) { return item != null && item.getType() == material; }
    }

    class ExactChoice implements RecipeChoice {
        private final ItemStack item;

        public ExactChoice(ItemStack item) { this.item = item.clone(); }

        @Override
        public boolean test(ItemStack other) { return other != null && item.isSimilar(other); }
    }
}
