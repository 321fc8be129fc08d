/*
 * Reads recipe definitions from each cached item config file and turns them into crafting,
 * cooking, smithing and anvil repair recipes. loadRecipes parses each enabled recipe and resolves
 * its result and ingredient names through Core. It logs and skips any recipe that cannot be
 * resolved, and queues crafting, cooking and smithing recipes in three lists, while anvil repair
 * recipes go straight into the given registry. registerRecipes must run after loadRecipes: it
 * hands the queued lists to the registries and then clears them. resolveIngredient is shared by
 * the shapeless and shaped crafting paths.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lonelibs.dev.lone.fastnbt.nms.nbt.NItem;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.MemorySection;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

public class RecipeLoader
{
    /**
     * Queued recipes wait here for registerRecipes, each entry pairing a recipe with its file
     * namespace and id; the lists are synchronized, so adds and clears take the list lock.
     */
    List<RecipeEntry<CustomCraftingRecipe>> craftingRecipes = Collections.synchronizedList(new ArrayList<>());
    List<RecipeEntry<ShapelessRecipeEntry>> cookingRecipes = Collections.synchronizedList(new ArrayList<>());
    List<RecipeEntry<CustomRecipe>> smithingRecipes = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set by loadRecipes and checked by registerRecipes to enforce the call order; it is never
     * reset afterwards.
     */
    boolean preloaded;

    public void loadRecipes(Core core, Map<String, ConfigAccessor> cachedIdFiles, @Nullable AnvilRepairRegistry anvilRepairRegistry)
    {
        // Set before the enabled check, so registerRecipes still runs, with nothing queued, when
        // recipes are disabled.
        this.preloaded = true;
        if(!Config.recipesEnabled)
        {
            return;
        }

        for(ConfigAccessor file : cachedIdFiles.values())
        {
            // The namespace from info.namespace is attached to every recipe taken from this file.
            String namespace = file.getString("info.namespace");
            // A file with no recipes section is skipped as a whole.
            if(file.getChildKeys("recipes")==null)
            {
                if(Main.config.getBoolean("debug.recipes.log-recipes-loading"))
                {
                    ConsoleLog.log(ChatColor.YELLOW +"    No recipes found in file "+file.getFileName());
                }
                continue;
            }

            if(Config.craftingRecipesEnabled)
            for (String crafting_namespacedID : file.getChildKeys("recipes.crafting_table"))
            {
                ConfigSection recipeConfig = file.getWrappedSection("recipes.crafting_table."+ crafting_namespacedID);
                // A recipe counts as enabled unless enabled is set to false.
                if(!recipeConfig.getBooleanOr("enabled", true))
                {
                    if(Main.config.getBoolean("debug.recipes.log-recipes-loading-disabled"))
                    {
                        ConsoleLog.log("    Ignored disabled crafting_table recipe: "+crafting_namespacedID);
                    }
                    continue;
                }
                if(Main.config.getBoolean("debug.recipes.log-recipes-loading"))
                {
                    ConsoleLog.log(ChatColor.WHITE +"Loading crafting_table recipe: "+crafting_namespacedID);
                }

                // The amount defaults to 1 and is set on a clone, so the stack returned by
                // getItemStackOrNull keeps its own amount.
                int result_amount = recipeConfig.getIntOr("result.amount", 1);
                boolean shapeless = recipeConfig.getBooleanOr("shapeless", false);
                String resultItemName = recipeConfig.getString("result.item");

                ItemStack resultItem = core.getItemStackOrNull(resultItemName);
                if(resultItem==null)
                {
                    ConsoleLog.log(ChatColor.YELLOW+"Result item '"+resultItemName+ "' not found in crafting recipe '"+ crafting_namespacedID +"'. File "+file.getPath());
                    continue;
                }
                resultItem = resultItem.clone();
                resultItem.setAmount(result_amount);

                // A shapeless recipe is built once from the ingredients map and ends with
                // continue, so the shaped pattern loop below never sees it.
                if(shapeless)
                {
                    ConfigurationSection ingredientsSection = recipeConfig.getConfigSection("ingredients");
                    if(ingredientsSection==null)
                    {
                        ConsoleLog.error("Missing 'ingredients' attribute for recipe '"+ crafting_namespacedID +"'. File: "+file.getPath());
                        continue;
                    }

                    boolean missingIngredient = false;
                    List<RecipeIngredient> ingredients = new ArrayList<>();
                    boolean duplicateIngredientError = false;

                    // Each key under ingredients is one ingredient; only its first character is
                    // kept as the ingredient symbol, so a key "ab" is stored as 'a'.
                    for (String itemChar : ingredientsSection.getKeys(false))
                    {
                        ResultPair<IngredientChoice, String> result = resolveIngredient(core, ingredientsSection, itemChar, crafting_namespacedID, file);
                        IngredientChoice choice = result.first;
                        String nameRaw = result.second;

                        if(choice !=null)
                        {
                            RecipeIngredient newIngredient = new RecipeIngredient(itemChar.charAt(0), choice);
                            // The new ingredient is compared with each earlier one, and a
                            // duplicate is logged without stopping the loop, so every bad
                            // ingredient in the recipe is reported before the recipe is dropped.
                            for (RecipeIngredient i : ingredients)
                            {
                                if(i.matches(newIngredient.getItem()))
                                {
                                    ConsoleLog.error("Duplicate ingredient '"+nameRaw+"' found for recipe '"+ crafting_namespacedID +"'. File: "+file.getPath());
                                    duplicateIngredientError = true;
                                }
                            }

                            ingredients.add(newIngredient);
                        }
                        else
                        {
                            ConsoleLog.error("Ingredient '"+nameRaw+"' not found for recipe '"+ crafting_namespacedID +"'. File: "+file.getPath());
                            missingIngredient = true;
                        }
                    }

                    // Any missing or duplicate ingredient drops the whole recipe.
                    if(missingIngredient || duplicateIngredientError)
                    {
                        continue;
                    }

                    HashMap<ItemStack, ItemStack> replaceMap = new HashMap<>();
                    // return_items.replace maps an item name (the key) to the name of the item it
                    // becomes; a pair with an unknown side is logged and left out, while the other
                    // pairs still apply.
                    if(recipeConfig.hasPath("return_items.replace"))
                    {
                        ConfigurationSection replaceMapConfig = recipeConfig.getConfigSection("return_items.replace");
                        for(String itemMapEntry : replaceMapConfig.getKeys(false))
                        {
                            ItemStack itemToReplace = core.getItemStackOrNull(itemMapEntry);
                            if(itemToReplace==null)
                            {
                                ConsoleLog.error("Replace item not found '"+itemMapEntry+"' for recipe '"+ crafting_namespacedID +"'. File: "+file.getPath());
                                continue;
                            }

                            ItemStack itemToReplaceWith = core.getItemStackOrNull(replaceMapConfig.getString(itemMapEntry));
                            if(itemToReplaceWith==null)
                            {
                                ConsoleLog.error("Replacement item not found '"+replaceMapConfig.getString(itemMapEntry)+"' for recipe '"+ crafting_namespacedID +"'. File: "+file.getPath());
                                continue;
                            }

                            replaceMap.put(itemToReplace, itemToReplaceWith);
                        }
                    }

                    HashMap<ItemStack, Integer> decrementDurabilityMap = new HashMap<>();
                    // Each decrement_durability child gives an item name and an amount, stored
                    // under the resolved ItemStack; Bukkit's getInt yields 0 when amount is
                    // absent.
                    if(recipeConfig.hasPath("return_items.decrement_durability"))
                    {
                        ConfigurationSection decrementDurabilityMapConfig = recipeConfig.getConfigSection("return_items.decrement_durability");
                        for(String itemMapEntry : decrementDurabilityMapConfig.getKeys(false))
                        {
                            ItemStack itemToReplace = core.getItemStackOrNull(decrementDurabilityMapConfig.getString(itemMapEntry+".item"));
                            int durabilityToDecrement = decrementDurabilityMapConfig.getInt(itemMapEntry+".amount");
                            decrementDurabilityMap.put(itemToReplace, durabilityToDecrement);
                        }
                    }

                    HashMap<ItemStack, Integer> incrementDurabilityMap = new HashMap<>();
                    // Same layout as decrement_durability: an item and an amount per child, with
                    // the amount 0 when unset.
                    if(recipeConfig.hasPath("return_items.increment_durability"))
                    {
                        ConfigurationSection incrementDurabilityMapConfig = recipeConfig.getConfigSection("return_items.increment_durability");
                        for(String itemMapEntry : incrementDurabilityMapConfig.getKeys(false))
                        {
                            ItemStack itemToReplace = core.getItemStackOrNull(incrementDurabilityMapConfig.getString(itemMapEntry+".item"));
                            int durabilityToIncrement = incrementDurabilityMapConfig.getInt(itemMapEntry+".amount");
                            incrementDurabilityMap.put(itemToReplace, durabilityToIncrement);
                        }
                    }

                    // A failure while building the recipe is logged with its exception and skips
                    // only this recipe.
                    try
                    {
                        // Unlike the shaped, cooking and smithing paths, the permission here comes
                        // only from permission, default null; the sound falls back to an empty
                        // name, volume 0.3, pitch 1 and no category.
                        CustomCraftingRecipe recipe = new CustomCraftingRecipe(file, recipeConfig.getName(), recipeConfig.getStringOr("permission",null),
                                replaceMap,
                                decrementDurabilityMap,
                                incrementDurabilityMap,
                                new PlaySoundAction(recipeConfig.getStringOr("return_items.play_sound.name", ""), recipeConfig.getFloatOr("return_items.play_sound.volume", 0.3f), recipeConfig.getFloatOr("return_items.play_sound.pitch", 1f), recipeConfig.getStringOr("return_items.play_sound.category",null)),
                                resultItem,
                                ingredients
                        );
                        // The shapeless recipe keeps the plain config key as its id.
                        craftingRecipes.add(new RecipeEntry<>(recipe, namespace, crafting_namespacedID));
                    }
                    catch(Throwable e)
                    {
                        ConsoleLog.error("Failed to load recipe '"+ crafting_namespacedID +"'. File: "+file.getPath(), e);
                    }
                    continue;
                }

                // Each "pattern*" key becomes its own shaped recipe with a numbered id
                int currentPattern = 0;
                for (String pattern : recipeConfig.getKeyList(false))
                {
                    // Any key starting with pattern counts, so pattern, pattern_2 and pattern_alt
                    // each make a recipe, in config key order.
                    if(pattern.startsWith("pattern"))
                    {
                        // Ingredients and return item maps are resolved again for every pattern,
                        // so each recipe gets its own lists and maps; unlike shapeless, no
                        // duplicate check is done here.
                        List<RecipeIngredient> ingredients = new ArrayList<>();
                        ConfigurationSection ingredientsSection = recipeConfig.getConfigSection("ingredients");
                        if(ingredientsSection==null)
                        {
                            ConsoleLog.error("Missing 'ingredients' attribute for recipe '"+ crafting_namespacedID +"'. File: "+file.getPath());
                            // This skips only the current pattern; the loop moves on to the next
                            // pattern key.
                            continue;
                        }
                        boolean missingIngredient = false;

                        for (String itemChar : ingredientsSection.getKeys(false))
                        {
                            ResultPair<IngredientChoice, String> result = resolveIngredient(core, ingredientsSection, itemChar, crafting_namespacedID, file);
                            IngredientChoice choice = result.first;
                            String nameRaw = result.second;

                            if(choice !=null)
                            {
                                RecipeIngredient newIngredient = new RecipeIngredient(itemChar.charAt(0), choice);
                                ingredients.add(newIngredient);
                            }
                            else
                            {
                                ConsoleLog.error("Ingredient not found '"+nameRaw+"' for recipe '"+ crafting_namespacedID +"'. File: "+file.getPath());
                                missingIngredient = true;
                            }
                        }

                        if(missingIngredient)
                        {
                            continue;
                        }

                        HashMap<ItemStack, ItemStack> replaceMap = new HashMap<>();
                        if(recipeConfig.hasPath("return_items.replace"))
                        {
                            ConfigurationSection replaceMapConfig = recipeConfig.getConfigSection("return_items.replace");
                            for(String itemMapEntry : replaceMapConfig.getKeys(false))
                            {
                                ItemStack itemToReplace = core.getItemStackOrNull(itemMapEntry);
                                if(itemToReplace==null)
                                {
                                    ConsoleLog.error("Replace item not found '"+itemMapEntry+"' for recipe '"+ crafting_namespacedID +"'. File: "+file.getPath());
                                    continue;
                                }
                                ItemStack itemToReplaceWith = core.getItemStackOrNull(replaceMapConfig.getString(itemMapEntry));
                                if(itemToReplaceWith==null)
                                {
                                    ConsoleLog.error("Replacement item not found '"+replaceMapConfig.getString(itemMapEntry)+"' for recipe '"+ crafting_namespacedID +"'. File: "+file.getPath());
                                    continue;
                                }
                                replaceMap.put(itemToReplace, itemToReplaceWith);
                            }
                        }

                        HashMap<ItemStack, Integer> decrementDurabilityMap = new HashMap<>();
                        if(recipeConfig.hasPath("return_items.decrement_durability"))
                        {
                            ConfigurationSection decrementDurabilityMapConfig = recipeConfig.getConfigSection("return_items.decrement_durability");
                            for(String itemMapEntry : decrementDurabilityMapConfig.getKeys(false))
                            {
                                ItemStack itemToReplace = core.getItemStackOrNull(decrementDurabilityMapConfig.getString(itemMapEntry+".item"));
                                int durabilityToDecrement = decrementDurabilityMapConfig.getInt(itemMapEntry+".amount");
                                decrementDurabilityMap.put(itemToReplace, durabilityToDecrement);
                            }
                        }

                        HashMap<ItemStack, Integer> incrementDurabilityMap = new HashMap<>();
                        if(recipeConfig.hasPath("return_items.increment_durability"))
                        {
                            ConfigurationSection incrementDurabilityMapConfig = recipeConfig.getConfigSection("return_items.increment_durability");
                            for(String itemMapEntry : incrementDurabilityMapConfig.getKeys(false))
                            {
                                ItemStack itemToReplace = core.getItemStackOrNull(incrementDurabilityMapConfig.getString(itemMapEntry+".item"));
                                int durabilityToIncrement = incrementDurabilityMapConfig.getInt(itemMapEntry+".amount");
                                incrementDurabilityMap.put(itemToReplace, durabilityToIncrement);
                            }
                        }

                        try
                        {
                            CustomCraftingRecipe recipe = new CustomCraftingRecipe(file,
                                    recipeConfig.getName(),
                                    recipeConfig.getStringOr("permission_suffix", recipeConfig.getStringOr("permission", null)),
                                    replaceMap,
                                    decrementDurabilityMap,
                                    incrementDurabilityMap,
                                    new PlaySoundAction(recipeConfig.getStringOr("return_items.play_sound.name", ""), recipeConfig.getFloatOr("return_items.play_sound.volume", 0.3f), recipeConfig.getFloatOr("return_items.play_sound.pitch", 1f), recipeConfig.getStringOr("return_items.play_sound.category",null)),
                                    resultItem,
                                    recipeConfig.getStringList(pattern).toArray(new String[0]),
                                    ingredients
                            );
                            // currentPattern advances only after a recipe is built, so the ids
                            // have no gaps: if pattern fails and pattern_b succeeds, pattern_b
                            // gets the id suffix _0.
                            String uniqueRecipeName = crafting_namespacedID +"_"+currentPattern;
                            craftingRecipes.add(new RecipeEntry<>(recipe, namespace, uniqueRecipeName));
                            currentPattern++;
                        }
                        catch(Throwable e)
                        {
                            ConsoleLog.error("Failed to load recipe '"+ crafting_namespacedID +"'. File: "+file.getPath(), e);
                        }
                    }
                }
            }

            if(Config.cookingRecipesEnabled)
            for (String recipeName : file.getChildKeys("recipes.cooking"))
            {
                ConfigSection recipeConfig = file.getWrappedSection("recipes.cooking."+ recipeName);
                if(!recipeConfig.getBooleanOr("enabled", true))
                {
                    if(Main.config.getBoolean("debug.recipes.log-recipes-loading-disabled"))
                    {
                        ConsoleLog.log("    Ignored disabled cooking recipe: "+recipeName);
                    }
                    continue;
                }
                if(Main.config.getBoolean("debug.recipes.log-recipes-loading"))
                {
                    ConsoleLog.log(ChatColor.WHITE +"Loading cooking recipe: "+recipeName);
                }

                // One recipe is built per machine listed. The result and ingredient are resolved
                // again for each machine; with several machines each copy's id ends with its machine.
                // A machine name must match a Material constant after upper-casing, e.g. "furnace"
                // becomes FURNACE.
                List<String> machines = recipeConfig.getStringList("machines");
                for (String machine : machines)
                {
                    String resultItemName = recipeConfig.getString("result.item");
                    ItemStack resultItem = core.getItemStackOrNull(resultItemName);
                    if(resultItem==null)
                    {
                        ConsoleLog.log(ChatColor.YELLOW+"Result item '"+resultItemName+ "' not found in cooking recipe '"+ recipeName +"'. File "+file.getPath());
                        continue;
                    }
                    resultItem = resultItem.clone();
                    resultItem.setAmount(recipeConfig.getIntOr("result.amount", 1));

                    // The ingredient may be a plain material or a custom item;
                    // getDefaultMaterialOrItem returns either one, and a null result is logged as
                    // not found.
                    String ingredientItem = recipeConfig.getStringOr("ingredient.item", "");
                    Object customOrMaterial = core.getDefaultMaterialOrItem(ingredientItem, file.getPath());
                    if(customOrMaterial!=null)
                    {
                        // The permission falls back from permission_suffix to permission to an
                        // empty string; exp defaults to -1 and cook_time to 200.
                        ShapelessRecipeEntry recipe = new ShapelessRecipeEntry(file, recipeConfig.getName(), recipeConfig.getStringOr("permission_suffix", recipeConfig.getStringOr("permission","")), resultItem, new RecipeIngredient2(customOrMaterial), recipeConfig.getFloatOr("exp", -1f), recipeConfig.getIntOr("cook_time", 200));
                        recipe.setMachine(Material.valueOf(machine.toUpperCase()));
                        // With machines furnace and smoker, recipe smelt gets the ids
                        // smelt_furnace and smelt_smoker; with a single machine it stays smelt.
                        cookingRecipes.add(new RecipeEntry<>(recipe, namespace, machines.size() > 1 ? recipeName + "_" + machine.toLowerCase() : recipeName));
                    }
                    else
                    {
                        ConsoleLog.log(ChatColor.YELLOW+"Ingredient item "+ingredientItem+" not found for cooking recipe '"+ recipeName +"'. File "+file.getPath());
                    }
                }
            }

            if(Config.smithingRecipesEnabled)
            for (String recipeName : file.getChildKeys("recipes.smithing"))
            {
                ConfigSection recipeConfig = file.getWrappedSection("recipes.smithing."+ recipeName);
                if(!recipeConfig.getBooleanOr("enabled", true))
                {
                    if(Main.config.getBoolean("debug.recipes.log-recipes-loading-disabled"))
                    {
                        ConsoleLog.log("    Ignored disabled smithing recipe: "+recipeName);
                    }
                    continue;
                }
                if(Main.config.getBoolean("debug.recipes.log-recipes-loading"))
                {
                    ConsoleLog.log(ChatColor.WHITE +"Loading smithing recipe: "+recipeName);
                }

                String resultItemName = recipeConfig.getString("result.item");
                ItemStack resultItem = core.getItemStackOrNull(resultItemName);
                if(resultItem==null)
                {
                    ConsoleLog.log(ChatColor.YELLOW+"Result item '"+resultItemName+ "' not found in smithing recipe '"+ recipeName +"'. File "+file.getPath());
                    continue;
                }
                resultItem = resultItem.clone();
                resultItem.setAmount(recipeConfig.getIntOr("result.amount", 1));

                // Base and addition are both resolved before either is checked, so a recipe
                // missing both logs two messages before it is skipped.
                String base = recipeConfig.getStringOr("base", "");
                Object baseItem = core.getDefaultMaterialOrItem(base, file.getPath());
                String addition = recipeConfig.getStringOr("addition", "");
                Object additionItem = core.getDefaultMaterialOrItem(addition, file.getPath());

                if(baseItem==null)
                {
                    ConsoleLog.log(ChatColor.YELLOW+"Base item '"+base+"' not found for smithing recipe '"+ recipeName +"'. File "+file.getPath());
                }
                if(additionItem==null)
                {
                    ConsoleLog.log(ChatColor.YELLOW+"Addition item '"+addition+"' not found for smithing recipe '"+ recipeName +"'. File "+file.getPath());
                }

                if(baseItem==null || additionItem==null)
                {
                    continue;
                }

                // The flags under result.move_attributes default to true for enchants and
                // other_nbt and to false for durability, custom_model_data and material.
                CustomRecipe recipe = new CustomRecipe(file, recipeConfig.getName(), recipeConfig.getStringOr("permission_suffix", recipeConfig.getStringOr("permission","")), resultItem,
                        new RecipeIngredient2(baseItem),
                        new RecipeIngredient2(additionItem),
                        recipeConfig.getBooleanOr("result.move_attributes.enchants", true),
                        recipeConfig.getBooleanOr("result.move_attributes.durability", false),
                        recipeConfig.getBooleanOr("result.move_attributes.custom_model_data", false),
                        recipeConfig.getBooleanOr("result.move_attributes.material", false),
                        recipeConfig.getBooleanOr("result.move_attributes.other_nbt", true)
                        );

                smithingRecipes.add(new RecipeEntry<>(recipe, namespace, recipeName));
            }

            if(Config.anvilRecipesEnabled)
            for (String recipeName : file.getChildKeys("recipes.anvil_repair"))
            {
                ConfigSection recipeConfig = file.getWrappedSection("recipes.anvil_repair."+recipeName);
                if(!recipeConfig.getBooleanOr("enabled", true))
                {
                    if(Main.config.getBoolean("debug.recipes.log-recipes-loading-disabled"))
                    {
                        ConsoleLog.log("    Ignored disabled anvil_repair recipe: "+recipeName);
                    }
                    continue;
                }
                if(Main.config.getBoolean("debug.recipes.log-recipes-loading"))
                {
                    ConsoleLog.log(ChatColor.WHITE +"Loading anvil_repair recipe: "+recipeName);
                }

                // Anvil repair reads the top-level item and ingredient keys rather than
                // result.item, and sets no amount.
                String resultItemName = recipeConfig.getString("item");
                ItemStack resultItem = core.getItemStackOrNull(resultItemName);
                if(resultItem==null)
                {
                    // Unknown items here are logged only when logUnknownRecipeItems is on;
                    // otherwise they are skipped without a message.
                    if(Config.logUnknownRecipeItems)
                    {
                        ConsoleLog.warn("Result item '"+resultItemName+ "' not found in anvil_repair recipe '"+ recipeName +"'. File: "+file.getPath());
                    }
                    continue;
                }

                String ingredientItem = recipeConfig.getString("ingredient");
                ItemStack ingredientItemStack = core.getItemStackOrNull(ingredientItem);
                if(ingredientItemStack==null)
                {
                    if(Config.logUnknownRecipeItems)
                    {
                        ConsoleLog.warn("Ingredient item '"+ingredientItem+ "' not found in anvil_repair recipe '"+ recipeName +"'. File: "+file.getPath());
                    }
                    continue;
                }

                FurnaceRecipeEntry recipe = new FurnaceRecipeEntry(file, recipeConfig.getName(),recipeConfig.getStringOr("permission_suffix", recipeConfig.getStringOr("permission","")), resultItem, ingredientItemStack);
                // Anvil repair recipes are registered at once instead of being queued, so
                // registerRecipes never handles them.
                anvilRepairRegistry.register(recipe, namespace, recipeName);
            }
        }
    }

    /**
     * Each registry is used only when its recipe type is enabled, and smithing also needs a
     * non-null registry; calling this before loadRecipes throws.
     */
    public void registerRecipes(@Nullable CraftingRegistry craftingRegistry, @Nullable CookingRegistry cookingRegistry, @Nullable SmithingRegistry smithingRegistry)
    {
        if(!preloaded)
        {
            throw new RuntimeException("bro you should first preload the recipes.");
        }
        RecipeEntry.resetAll();
        if(Config.craftingRecipesEnabled)
        RecipeEntry.registerAll(craftingRegistry, craftingRecipes);
        if(Config.cookingRecipesEnabled)
        RecipeEntry.registerAll(cookingRegistry, cookingRecipes);
        if(smithingRegistry!=null && Config.smithingRecipesEnabled)
        RecipeEntry.registerAll(smithingRegistry, smithingRecipes);
        // The lists are cleared after registration, so another call without a new loadRecipes has
        // nothing queued to register.
        craftingRecipes.clear();
        cookingRecipes.clear();
        smithingRecipes.clear();
    }

    /**
     * Takes either a plain string value, used as the item name, or a section with item and an
     * optional potion_type. In the section form, item must parse as a Material through EnumParser,
     * or the error is logged and the choice stays null. The name is returned with the choice so
     * callers can report it, and a null choice means not found.
     */
    private static ResultPair<IngredientChoice, String> resolveIngredient(Core core, ConfigurationSection ingredientsSection, String itemChar, String crafting_namespacedID, ConfigAccessor file)
    {
        IngredientChoice choice = null;
        String nameRaw;
        // A nested section means the map form; anything else is read as a name string.
        if(ingredientsSection.get(itemChar) instanceof MemorySection)
        {
            nameRaw = ingredientsSection.getString(itemChar+".item", null);
            if(nameRaw==null)
            {
                ConsoleLog.error("Missing 'item' property for ingredient '"+itemChar+"' of recipe '"+crafting_namespacedID+"'. File: "+file.getPath());
                return ResultPair.of(choice, nameRaw);
            }

            Material resultMaterial = EnumParser.parseEnum(nameRaw, Material.class);
            if(resultMaterial==null)
            {
                ConsoleLog.error("Item '"+nameRaw+"' not found for ingredient '"+itemChar+"' of recipe '"+ crafting_namespacedID +"'. File: "+file.getPath());
                return ResultPair.of(choice, nameRaw);
            }

            // Potions may specify a potion type stored in the item's NBT
            if(resultMaterial==Material.POTION || resultMaterial==Material.SPLASH_POTION)
            {
                String potionType = ingredientsSection.getString(itemChar+".potion_type", null);
                if(potionType!=null)
                {
                    // The potion type is written as the Potion string tag on a new stack of that
                    // material, and that stack becomes a PotionChoice.
                    NItem nItem = new NItem(new ItemStack(resultMaterial));
                    nItem.setString("Potion", potionType);
                    choice = new PotionChoice(nItem.getItem());
                }
            }
        }
        else
        {
            nameRaw = ingredientsSection.getString(itemChar);
        }

        // Also reached by section-form non-potions and by potions without potion_type, which are
        // then looked up by their item name.
        if(choice==null)
        {
            choice = core.getItemSettingsOrNull(nameRaw);
        }
        return ResultPair.of(choice, nameRaw);
    }
}
