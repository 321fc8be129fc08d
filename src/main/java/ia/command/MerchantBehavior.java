/*
 * Item behaviour that opens a villager-style trade window. Trades are built into a recipe list,
 * and open shows them under the stored title. updateTitle replaces the title with two offset font
 * images, and only once both are set. Permission and villager level are only stored.
 */
package ia.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.MerchantRecipe;
import org.jetbrains.annotations.Nullable;

public class MerchantBehavior extends BaseBehavior {
  public final List<MerchantRecipe> recipes = new ArrayList<>();
  String title;
  FontImage firstText;
  FontImage secondText;
  int villagerLevel;
  String permission;

  public MerchantBehavior(CustomItem customItem, String title) {
    super(customItem);
    this.title = title;
  }

  @Nullable
  public String getPermission() {
    return permission;
  }

  public void setPermission(String permission) {
    this.permission = permission;
  }

  public void setFirstText(FontImage firstText) {
    this.firstText = firstText;
  }

  public void setSecondText(FontImage secondText) {
    this.secondText = secondText;
  }

  public void setVillagerLevel(int villagerLevel) {
    this.villagerLevel = villagerLevel;
  }

  public void updateTitle() {
    if (firstText == null || secondText == null) {
      return;
    }
    // The first image is offset by -117 plus half the second image's width, and the second by -49.
    // For example, a second width of 40 gives offsets -97 and -49, using integer division.
    this.title = ChatColor.WHITE + TextUtils.offset(firstText.getFormattedCharacter(), -117 + secondText.getWidth() / 2) + TextUtils.offset(secondText.getFormattedCharacter(), -49);
  }

  public void addTrade(ItemStack result, ItemStack first, ItemStack second) {
    // Each trade allows 10000 uses, and a second ingredient is added only when one is given.
    MerchantRecipe recipe = new MerchantRecipe(result, 10000);
    recipe.setExperienceReward(true);
    recipe.setVillagerExperience(1000);
    recipe.addIngredient(first);
    if (second != null) {
      recipe.addIngredient(second);
    }
    this.recipes.add(recipe);
  }

  public void addTrade(String key, ItemStack result, ItemStack first) {
    this.addTrade(result, first, null);
  }

  public void open(Player player) {
    Merchant merchant = Bukkit.createMerchant(this.title);
    // The merchant receives a read-only view of the live recipe list.
    merchant.setRecipes(Collections.unmodifiableList(recipes));
    player.openMerchant(merchant, true);
  }
}
