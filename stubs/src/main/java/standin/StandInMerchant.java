// Stand-in server: a merchant made by Bukkit.createMerchant, a title and its trades.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.MerchantRecipe;

public class StandInMerchant implements Merchant {
    private final String title;
    private List<MerchantRecipe> recipes = new ArrayList<>();

    public StandInMerchant(String title) {
        this.title = title;
    }

    public String getTitle() { return title; }

    @Override public void setRecipes(List<MerchantRecipe> recipes) { this.recipes = recipes; }

    @Override public List<MerchantRecipe> getRecipes() { return recipes; }
}
