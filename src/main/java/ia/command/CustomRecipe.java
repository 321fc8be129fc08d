package ia.command;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * A smithing recipe: the base item and the addition give the result, which takes over the
 * attributes of the base that the flags name.
 */
public class CustomRecipe extends BaseRecipe {
    public final RecipeIngredient2 base;
    public final RecipeIngredient2 addition;
    public final boolean moveEnchants;
    public final boolean moveDurability;
    public final boolean moveCustomModelData;
    public final boolean moveMaterial;
    public final boolean moveOtherNbt;

    public CustomRecipe(ConfigAccessor file, String id, String permission, ItemStack result, RecipeIngredient2 base, RecipeIngredient2 addition,
                        boolean moveEnchants, boolean moveDurability, boolean moveCustomModelData, boolean moveMaterial, boolean moveOtherNbt) {
        super(file, id, permission, result);
        this.base = base;
        this.addition = addition;
        this.moveEnchants = moveEnchants;
        this.moveDurability = moveDurability;
        this.moveCustomModelData = moveCustomModelData;
        this.moveMaterial = moveMaterial;
        this.moveOtherNbt = moveOtherNbt;
        this.ingredientCount = 2;
    }

    /**
     * The result, with what the flags move over from the base item.
     */
    public ItemStack craft(ItemStack base) {
        ItemStack crafted = result.clone();
        if (moveMaterial) {
            crafted.setType(base.getType());
        }
        if (moveEnchants) {
            crafted.addUnsafeEnchantments(base.getEnchantments());
        }
        ItemMeta meta = crafted.getItemMeta();
        ItemMeta baseMeta = base.getItemMeta();
        if (moveDurability && meta instanceof Damageable damageable && baseMeta instanceof Damageable baseDamageable) {
            damageable.setDamage(baseDamageable.getDamage());
        }
        if (moveCustomModelData && baseMeta != null && baseMeta.hasCustomModelData()) {
            meta.setCustomModelData(baseMeta.getCustomModelData());
        }
        crafted.setItemMeta(meta);
        return crafted;
    }
}
