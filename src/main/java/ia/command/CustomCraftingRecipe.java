/*
 * Models a shaped or shapeless crafting recipe and reduces both it and live crafting grids to
 * integer hashes so they can be compared. setup lowercases and normalizes the pattern, keeps the
 * full grid as originalPattern and the trimmed grid as pattern, then computes a default hash and,
 * when trimming succeeds, an alternative one. Both hashes come from getItemsOf, which expands
 * pattern symbols into stacks through the ingredient list and recounts ingredientCount as a side
 * effect. hashStacks and hashInventory build the corresponding hash for a grid's contents, and the
 * ingredient and choice amount maps are wrapped into RecipeIngredientInfo records.
 */
package ia.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.jetbrains.annotations.Nullable;

public class CustomCraftingRecipe extends BaseRecipe {
    List<RecipeIngredient> ingredients;

    private @Nullable
    String[] pattern;
    private @Nullable
    String[] originalPattern;
    /**
     * True when parsePattern produced a non-empty trimmed grid, which then replaces pattern.
     */
    public boolean hasCustomPattern;
    /**
     * True when the trimmed grid's first row is exactly "xx", two empty cells; it moves the
     * padding in getItemsOf and computeHash to the front.
     */
    public boolean patternStartsEmpty;

    HashMap<ItemStack, ItemStack> remainders;

    HashMap<ItemStack, RecipeIngredientInfo> ingredientInfo;
    HashMap<ItemStack, RecipeIngredientInfo> choiceInfo;
    PlaySoundAction settings;
    /**
     * Default hash, built from the full grid; altHash is set only when hasCustomPattern is true.
     */
    Integer hash;
    Integer altHash;
    public boolean shapeless;
    public @Nullable PatternInfo patternData;

    public CustomCraftingRecipe(ConfigAccessor cache, String id, String recipeName, HashMap<ItemStack, ItemStack> remainders, HashMap<ItemStack, Integer> ingredientInfoM, HashMap<ItemStack, Integer> choiceInfoM, PlaySoundAction settings, ItemStack result, String[] pattern, List<RecipeIngredient> ingredients) {
        super(cache, id, recipeName, result);
        setup(remainders, ingredientInfoM, choiceInfoM, settings, pattern, ingredients);
    }

    public CustomCraftingRecipe(ConfigAccessor cache, String id, String recipeName, HashMap<ItemStack, ItemStack> remainders, HashMap<ItemStack, Integer> ingredientInfoM, HashMap<ItemStack, Integer> choiceInfoM, PlaySoundAction settings, ItemStack result, List<RecipeIngredient> ingredients) {
        super(cache, id, recipeName, result);
        setup(remainders, ingredientInfoM, choiceInfoM, settings, null, ingredients);
    }

    public void setup(HashMap<ItemStack, ItemStack> remainders, HashMap<ItemStack, Integer> ingredientInfoM, HashMap<ItemStack, Integer> choiceInfoM, PlaySoundAction settings, @Nullable String[] pattern, List<RecipeIngredient> ingredients) {
        ingredientInfo = new HashMap<>();
        choiceInfo = new HashMap<>();

        // A null pattern is what marks a recipe as shapeless.
        shapeless = pattern == null;

        this.pattern = null;
        hasCustomPattern = false;

        if (pattern != null) {
            // lowerAll edits the caller's array in place, and originalPattern below refers to that
            // same normalized array.
            PatternUtils.normalize(this.pattern = lowerAll(pattern));

            // original full pattern
            this.originalPattern = this.pattern;

            // set pattern as trimmed one
            @Nullable String[] userPattern = parsePattern();
            // A rejected or empty trim keeps the full pattern and leaves altHash null.
            hasCustomPattern = userPattern != null && userPattern.length > 0;
            if (hasCustomPattern) {
                this.pattern = userPattern;
            }

            this.patternData = PatternUtils.createInfo(originalPattern);
        }

        this.remainders = remainders;
        this.settings = settings;
        this.ingredients = ingredients;
        // Shaped recipes get ingredientCount from getItemsOf, which computeHash calls next.
        if (shapeless)
            this.ingredientCount = ingredients.size();
        // Hashing reads ingredients and the pattern fields, so it must come after the assignments
        // above.
        this.hash = this.computeHash(false);
        if (hasCustomPattern)
            this.altHash = this.computeHash(true);

        // Each amount entry is paired with whether its stack is a custom item and with the custom
        // item found for it, if any.
        ingredientInfoM.forEach((itemStack, integer) -> {
            this.ingredientInfo.put(itemStack, new RecipeIngredientInfo(integer, CustomItem.isCustomItem(itemStack), Core.getInstance().getCustomItemOrNull(itemStack)));
        });

        choiceInfoM.forEach((itemStack, integer) -> {
            this.choiceInfo.put(itemStack, new RecipeIngredientInfo(integer, CustomItem.isCustomItem(itemStack), Core.getInstance().getCustomItemOrNull(itemStack)));
        });
    }

    /**
     * Builds an all-empty 3x3 grid with no ingredients, so isValid returns false and the hashes
     * and maps stay unset.
     */
    public CustomCraftingRecipe(ItemStack result) {
        super(result);
        this.pattern = new String[]{"xxx", "xxx", "xxx"};
        this.ingredients = new ArrayList<>();
    }

    /**
     * Rows longer than three cells are logged and rejected; split("") yields one element per
     * character, so "abcd" gives 4.
     */
    private @Nullable
    String[] parsePattern() {
        if (this.pattern == null)
            return null;
        for (String s : this.pattern)
            if (s.split("").length > 3) {
                ConsoleLog.error("Invalid pattern for a recipe. Length > 3: " + Arrays.deepToString(this.pattern));
                return null;
            }

        String[] trimmedPattern = PatternUtils.trim(this.pattern);
        if (trimmedPattern == null)
            return null;
        patternStartsEmpty = trimmedPattern[0].equals("xx");
        return trimmedPattern;
    }

    public List<RecipeIngredient> getIngredients() {
        return this.ingredients;
    }

    /**
     * When getItemsOf returns four stacks, the default hash inserts an empty key after the third
     * and pads to nine. For example a,b,c,d becomes a b c _ d _ _ _ _, or _ _ _ _ a b c _ d when
     * patternStartsEmpty is set. The alternative hash keeps just the four keys, and any other
     * length is padded at the end to nine.
     */
    public @Nullable
    Integer computeHash(boolean alternative) {

        ItemStack[] stacks = this.getItemsOf(alternative);
        // Shapeless recipes hash through ShapelessItemList and shaped ones through ExactItemList.
        ExactItemList hashList = this.shapeless ? new ShapelessItemList() : new ExactItemList();

        if (stacks.length == 4) {
            if (alternative) {
                for (ItemStack stack : stacks) {
                    hashList.add(RecipeIngredient.toHashKey(stack));
                }
            } else {
                for (int i = 0; i < stacks.length; i++) {
                    hashList.add(RecipeIngredient.toHashKey(stacks[i]));
                    if (i == 2) {
                        hashList.add(RecipeIngredient.toHashKey(null));
                    }
                }

                if (hashList.size() < 9) {
                    if (this.patternStartsEmpty) {
                        for (int i = hashList.size(); i < 9; i++) {
                            hashList.add(0, RecipeIngredient.toHashKey(null));
                        }
                    } else {
                        for (int i = hashList.size(); i < 9; i++) {
                            hashList.add(RecipeIngredient.toHashKey(null));
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < stacks.length; i++) {
                hashList.add(RecipeIngredient.toHashKey(stacks[i]));
            }

            if (hashList.size() < 9) {
                for (int i = hashList.size(); i < 9; i++) {
                    hashList.add(RecipeIngredient.toHashKey(null));
                }
            }
        }

        return hashList.size() != 0 ? hashList.hashCode() : null;
    }

    /**
     * Arrays of length 5 and 10 carry the result in slot 0, which is skipped; other lengths are
     * hashed whole. Unless small is set, the keys are padded to nine with empty keys.
     */
    public static @Nullable
    Integer hashStacks(ItemStack[] stacks, boolean exact, boolean small) {
        ExactItemList hashList = exact ? new ExactItemList() : new ShapelessItemList();

        if (stacks.length == 5)
        {
            //without result
            for (int i = 1; i < stacks.length; i++) {
                hashList.add(RecipeIngredient.toHashKey(stacks[i]));
            }
        } else {
            int arrayId = 0;
            if (stacks.length == 10)//with result
                arrayId = 1;

            for (int i = arrayId; i < stacks.length; i++) {
                hashList.add(RecipeIngredient.toHashKey(stacks[i]));
            }
        }

        if (!small) {
            if (hashList.size() < 9) {
                for (int i = hashList.size(); i < 9; i++) {
                    hashList.add(RecipeIngredient.toHashKey(null));
                }
            }
        }

        return hashList.size() != 0 ? hashList.hashCode() : null;
    }

    public static @Nullable
    Integer hashInventory(CraftingInventory inventory, boolean exact) {
        // Only an exact hash of a grid with fewer than nine slots skips padding. A 2x2 grid (5
        // contents) therefore yields four unpadded keys, the same layout computeHash produces for
        // a four-stack alternative pattern.
        return hashStacks(inventory.getContents(), exact, exact && inventory.getContents().length < 9);
    }

    public Integer getDefaultHash() {
        return this.getHash(false);
    }

    public Integer getHash(boolean alternativePattern) {
        if (alternativePattern)
            return this.altHash;
        else
            return this.hash;
    }

    /**
     * Linear search by symbol; returns null when no ingredient uses that symbol.
     */
    public RecipeIngredient findIngredient(Character input) {
        for (RecipeIngredient ingr : this.ingredients) {
            if (ingr.getSymbol().compareTo(input) == 0) {
                return ingr;
            }
        }
        return null;
    }

    /**
     * Unknown symbols become AIR rather than null.
     */
    public ItemStack getItem(Character input) {
        RecipeIngredient found = this.findIngredient(input);
        if (found != null)
            return found.getItem();
        else
            return new ItemStack(Material.AIR);
    }

    public ItemStack[] getItems() {
        return this.getItemsOf(false);
    }

    /**
     * An 'x' in either case marks an empty cell. Every other character is looked up as an
     * ingredient symbol and counted into ingredientCount, which is reset here for shaped recipes.
     */
    public ItemStack[] getItemsOf(boolean altPattern) {
        List<ItemStack> itemsList = new ArrayList<>();

        if (this.shapeless) {
            for (RecipeIngredient ingredient : ingredients) {
                itemsList.add(ingredient.itemStack);
            }
        } else {
            this.ingredientCount = 0;

            // For a trimmed recipe the default grid is the full original one, padded to nine with
            // filler slots at the front when patternStartsEmpty is set and at the back otherwise;
            // the alternative grid uses the trimmed pattern without padding.
            if (this.hasCustomPattern && !altPattern) {
                for (String str : this.originalPattern) {
                    for (String s : str.split("")) {
                        if (!s.equalsIgnoreCase("x")) {
                            itemsList.add(this.getItem(s.charAt(0)));
                            this.ingredientCount++;
                        } else
                            itemsList.add(EmptySlots.EMPTY);
                    }
                }

                if (itemsList.size() < 9) {
                    if (this.patternStartsEmpty) {
                        for (int i = itemsList.size(); i < 9; i++) {
                            itemsList.add(0, EmptySlots.createFillerSlot());
                        }
                    } else {
                        for (int i = itemsList.size(); i < 9; i++) {
                            itemsList.add(EmptySlots.createFillerSlot());
                        }
                    }
                }

            } else {
                for (String str : this.pattern) {
                    for (String s : str.split("")) {
                        if (!s.equalsIgnoreCase("x")) {
                            itemsList.add(this.getItem(s.charAt(0)));
                            this.ingredientCount++;
                        } else
                            itemsList.add(EmptySlots.EMPTY);
                    }
                }
            }
        }
        return itemsList.toArray(new ItemStack[0]);
    }

    @Override
    public NamespacedKey getKey() {
        return this.key;
    }

    public @Nullable
    String[] getPattern() {
        return this.pattern;
    }

    public HashMap<ItemStack, ItemStack> getRemainders() {
        return this.remainders;
    }

    public HashMap<ItemStack, RecipeIngredientInfo> getIngredientInfo() {
        return this.ingredientInfo;
    }

    public HashMap<ItemStack, RecipeIngredientInfo> getChoiceInfo() {
        return this.choiceInfo;
    }

    public PlaySoundAction getSettings() {
        return this.settings;
    }

    @Override
    public void setKey(NamespacedKey key) {
        this.key = key;
    }

    @Override
    public boolean isValid() {
        return this.ingredients.size() > 0;
    }

    /**
     * Lowercases in place and returns the same array.
     */
    public static String[] lowerAll(String[] rel) {
        for (int i = 0; i < rel.length; i++) {
            rel[i] = rel[i].toLowerCase();
        }
        return rel;
    }

    /**
     * Uses the group name when group info exists, otherwise the name of the result's material.
     */
    public void setGroupShaped(ShapedRecipe recipe) {
        if (this.getGroupInfo() != null) {
            recipe.setGroup(this.getGroupInfo().name);
        } else {
            recipe.setGroup(this.getResult().getType().toString());
        }
    }

    /**
     * Same grouping rule as setGroupShaped.
     */
    public void setGroupShapeless(ShapelessRecipe recipe) {
        if (this.getGroupInfo() != null) {
            recipe.setGroup(this.getGroupInfo().name);
        } else {
            recipe.setGroup(this.getResult().getType().toString());
        }
    }

    /**
     * Compares only the default hashes; two recipes whose hashes are both null count as equal.
     */
    public boolean sameHashAs(CustomCraftingRecipe other) {
        if (this == other) return true;
        if (other == null) return false;
        return Objects.equals(this.hash, other.hash);
    }
}
