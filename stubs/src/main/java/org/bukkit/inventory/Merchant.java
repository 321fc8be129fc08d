// Stand-in for the Bukkit/Paper server API: Merchant, with the members the plugin calls.
package org.bukkit.inventory;

import java.util.List;

public interface Merchant {
    void setRecipes(List<MerchantRecipe> recipes);

    List<MerchantRecipe> getRecipes();
}
