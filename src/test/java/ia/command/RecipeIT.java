package ia.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Recipes, anvil repair and furnace fuel from a content file, driven on one server start. */
class RecipeIT {
    static final String CONTENT = """
            info:
              namespace: testpack
            items:
              ruby:
                display_name: Ruby
                resource: {material: EMERALD, generate: false, model_path: item/ruby}
              ruby_block:
                display_name: Ruby Block
                resource: {material: EMERALD_BLOCK, generate: false, model_path: item/ruby_block}
              coal_ruby:
                display_name: Coal Ruby
                resource: {material: PAPER, generate: false, model_path: item/coal_ruby}
                behaviours:
                  fuel: {burn_ticks: 300, machines: [smoker]}
              ruby_blade:
                display_name: Ruby Blade
                resource: {material: DIAMOND_SWORD, generate: false, model_path: item/ruby_blade}
                blocked_enchants: [sharpness]
              ruby_disc:
                display_name: Ruby Disc
                resource: {material: PAPER, generate: false, model_path: item/ruby_disc}
                behaviours:
                  music_disc: {song: {name: testpack:ruby_song, description: Ruby Song}}
              ruby_shop:
                display_name: Ruby Shop
                resource: {material: STONE, generate: false, model_path: item/ruby_shop}
                specific_properties: {block: {placed_model: {type: REAL_NOTE}}}
                behaviours:
                  block_trade_machine:
                    title: Ruby Shop
                    trades_list:
                      sell: {ingredients: {slot1: {item: STRING, amount: 3}}, result: {item: ruby}}
                      buy: {ingredients: {slot1: {item: ruby}}, result: {item: PAPER, amount: 2}}
            recipes:
              crafting_table:
                ruby_from_string:
                  pattern: [SS, SS]
                  ingredients: {S: STRING}
                  result: {item: ruby, amount: 2}
                block_shapeless:
                  shapeless: true
                  ingredients: {a: ruby, b: PAPER}
                  result: {item: ruby_block}
                secret_block:
                  permission: secret
                  pattern: [RRR]
                  ingredients: {R: ruby}
                  result: {item: ruby_block}
                two_ways:
                  pattern: [P, S]
                  pattern_alt: [S, P]
                  ingredients: {P: PAPER, S: STONE}
                  result: {item: ruby}
                string_back:
                  shapeless: true
                  ingredients: {a: STRING, b: STONE}
                  result: {item: ruby}
                  return_items: {replace: {STRING: PAPER}}
                dirt_back:
                  pattern: [D, C]
                  ingredients: {D: DIRT, C: CLAY}
                  result: {item: ruby}
                  return_items: {replace: {DIRT: PAPER}}
                switched_off:
                  enabled: false
                  pattern: [PP]
                  ingredients: {P: PAPER}
                  result: {item: ruby}
                unknown_ingredient:
                  pattern: [QQ]
                  ingredients: {Q: testpack:nothing}
                  result: {item: ruby}
              cooking:
                ruby_smelt:
                  ingredient: {item: ruby_block}
                  result: {item: ruby, amount: 9}
                  machines: [furnace]
                  exp: 1
                  cook_time: 100
                ruby_melt:
                  ingredient: {item: ruby}
                  result: {item: PAPER}
                  machines: [furnace, blast_furnace]
              smithing:
                ruby_sword:
                  base: DIAMOND_SWORD
                  addition: ruby
                  result: {item: ruby_block, move_attributes: {material: true}}
                forged_ruby:
                  permission: forge
                  base: DIAMOND_SWORD
                  addition: ruby_block
                  result: {item: ruby}
              anvil_repair:
                ruby_repair: {item: DIAMOND_SWORD, ingredient: ruby}
            """;

    static String out;

    @BeforeAll
    static void runServer(@TempDir Path dir) throws Exception {
        // The stand-in keeps its world next to the data folder: in this test's own directory.
        Path data = StandInRun.dataFolderWithContent(dir.resolve("plugins/IA"), CONTENT);
        Files.writeString(data.resolve("config.yml"), "recipes: {custom-recipes: {unlock: {all-on-join: true}}}\n");
        out = StandInRun.run(data, "tick 40", "recipes", "recipebook Reader",
                "craft Crafter - string string - string string", "craft Crafter 0 paper", "craft Crafter emerald paper",
                "inventory Crafter",
                "craft Alex string string - string string", "craft Alex string string - string string",
                "craft Alex - - - 0 0 0", "inventory Alex", "perm Alex ia.user.recipe.secret", "craft Alex - - - - - - 0 0 0",
                "craft Mover - - dirt - - clay", "inventory Mover", "bookclick Reader testpack:ruby_from_string_0",
                "craft Returner string stone", "inventory Returner",
                "op Smith", "as Smith /iaget testpack:ruby", "anvil Smith diamond_sword paper", "anvil Smith diamond_sword 0",
                "smith Smith diamond_sword paper", "as Smith /iaget testpack:ruby", "smith Smith diamond_sword 0", "smith Smith diamond_sword emerald",
                "op Dee", "as Dee /iaget testpack:ruby_block 2", "deop Dee", "smith Dee diamond_sword 0", "perm Dee ia.user.recipe.forge",
                "smith Dee diamond_sword 0", "op Enchanter", "as Enchanter /iaget testpack:ruby_blade 2",
                "anvil Enchanter 0 enchanted_book+sharpness:1", "anvil Enchanter 0 enchanted_book+unbreaking:2",
                "op Cook", "as Cook /iaget testpack:ruby 2", "setblock 10 64 1 furnace", "setblock 11 64 1 blast_furnace",
                "smelt Cook 0 10 64 1", "smelt Cook 0 11 64 1", "smelt Cook emerald 10 64 1",
                "op Stoker", "as Stoker /iaget testpack:coal_ruby 2", "setblock 1 64 1 smoker", "setblock 2 64 1 furnace",
                "burn Stoker 0 1 64 1", "burn Stoker 0 2 64 1",
                "op Trader", "as Trader /iaget testpack:ruby_shop", "place Trader 3 64 3", "give Buyer string 3",
                "interact Buyer 3 64 3", "trade Buyer 0 0", "tick 1", "give Buyer emerald", "interact Buyer 3 64 3", "trade Buyer 1 1",
                "tick 1", "interact Buyer 3 64 3", "trade Buyer 1 0", "inventory Buyer",
                "op Camper", "give Camper campfire", "place Camper 5 64 5", "as Camper /iaget testpack:ruby 3",
                "setblock 6 64 5 campfire", "interact Camper 6 64 5", "block 6 64 5",
                "interact Camper 5 64 5", "block 5 64 5", "hit Camper 5 64 5", "block 5 64 5",
                "op Dj", "as Dj /iaget testpack:ruby_disc 2", "setblock 7 64 7 jukebox", "interact Dj 7 64 7", "tick 1", "block 7 64 7",
                "interact Dj 7 64 7", "tick 1", "block 7 64 7", "setblock 8 64 7 jukebox", "interact Dj 8 64 7", "tick 1",
                "break Dj 8 64 7", "block 8 64 7");
    }

    private static List<String> lines(String prefix) {
        return out.lines().filter(l -> l.startsWith(prefix)).toList();
    }

    @Test
    void craftingTableRecipesCraftTheCustomItems() {
        assertTrue(out.contains("recipe testpack:ruby_from_string_0 ShapedRecipe -> ItemStack{EMERALD x 2"), out);
        assertTrue(out.contains("recipe testpack:block_shapeless ShapelessRecipe -> ItemStack{EMERALD_BLOCK x 1"), out);
        // The shaped 2x2 recipe in the grid's right columns gives two rubies; a crafted ruby is the custom
        // ingredient of the shapeless recipe, which a plain emerald is not.
        List<String> results = lines("Crafter craft result: ");
        assertEquals(3, results.size(), out);
        assertTrue(results.get(0).startsWith("Crafter craft result: ItemStack{EMERALD x 2"), out);
        assertTrue(results.get(1).startsWith("Crafter craft result: ItemStack{EMERALD_BLOCK x 1"), out);
        assertEquals("Crafter craft result: nothing", results.get(2), out);
        assertTrue(out.contains("Crafter slot 0: ItemStack{EMERALD x 1"), out);
        assertTrue(out.contains("Crafter slot 1: ItemStack{EMERALD_BLOCK x 1"), out);
    }

    @Test
    void shapeAnywhereInTheGridNeedsItsPermissionAndGivesItsReturnItems() {
        List<String> results = lines("Alex craft result: ");
        assertEquals(4, results.size(), out);
        assertEquals("Alex craft result: nothing", results.get(2), out);
        // The grid went back to the player, so the three rubies are there for the allowed try in the bottom row.
        assertTrue(out.contains("Alex slot 0: ItemStack{EMERALD x 4"), out);
        assertTrue(results.get(3).startsWith("Alex craft result: ItemStack{EMERALD_BLOCK x 1"), out);
        // Crafted in the right column, the dirt comes back as paper.
        assertTrue(out.contains("Mover craft result: ItemStack{EMERALD x 1"), out);
        assertTrue(out.contains("Mover slot 1: ItemStack{PAPER x 1}"), out);
    }

    @Test
    void firstRecipeBookClickOfAPlayerGoesThrough() {
        assertTrue(out.contains("Reader recipe book fills the grid with testpack:ruby_from_string_0"), out);
    }

    @Test
    void joiningPlayerGetsTheCustomRecipesInTheRecipeBook() {
        assertTrue(out.contains("Reader recipe book: testpack:ruby_from_string_0"), out);
        assertTrue(out.contains("Reader recipe book: testpack:block_shapeless"), out);
        assertFalse(out.contains("Reader recipe book: testpack:ruby_smelt"), out);
    }

    @Test
    void returnItemsGiveTheReplacementBack() {
        assertTrue(out.contains("Returner craft result: ItemStack{EMERALD x 1"), out);
        assertTrue(out.contains("Returner slot 0: ItemStack{EMERALD x 1"), out);
        assertTrue(out.contains("Returner slot 1: ItemStack{PAPER x 1}"), out);
    }

    @Test
    void loaderNumbersPatternsAndSkipsDisabledAndBrokenRecipes() {
        assertTrue(out.contains("recipe testpack:two_ways_0 ShapedRecipe"), out);
        assertTrue(out.contains("recipe testpack:two_ways_1 ShapedRecipe"), out);
        assertFalse(out.contains("recipe testpack:switched_off"), out);
        assertFalse(out.contains("recipe testpack:unknown_ingredient"), out);
        assertTrue(out.contains("Ingredient not found 'testpack:nothing' for recipe 'unknown_ingredient'"), out);
    }

    @Test
    void cookingRecipeIsAFurnaceRecipe() {
        assertTrue(out.contains("recipe testpack:ruby_smelt FurnaceRecipe -> ItemStack{EMERALD x 9"), out);
        assertTrue(out.contains("in 100 ticks"), out);
    }

    @Test
    void cookingRecipeOfTwoMachinesCooksInBoth() {
        assertTrue(out.lines().anyMatch(l -> l.startsWith("FURNACE smelts ItemStack{EMERALD x 1") && l.endsWith("into ItemStack{PAPER x 1}")), out);
        assertTrue(out.lines().anyMatch(l -> l.startsWith("BLAST_FURNACE smelts ItemStack{EMERALD x 1") && l.endsWith("into ItemStack{PAPER x 1}")), out);
    }

    @Test
    void plainMaterialIsNotTheCustomIngredient() {
        assertTrue(out.contains("FURNACE does not smelt ItemStack{EMERALD x 1}"), out);
        assertEquals(List.of("Smith smithing result: nothing", "Smith smithing result: nothing"), lines("Smith smithing result: nothing"), out);
    }

    @Test
    void smithingRecipeAsksItsPermission() {
        List<String> results = lines("Dee smithing result: ");
        assertEquals(2, results.size(), out);
        assertEquals("Dee smithing result: nothing", results.get(0), out);
        assertTrue(results.get(1).startsWith("Dee smithing result: ItemStack{EMERALD x 1"), out);
    }

    @Test
    void anvilKeepsABlockedEnchantOffTheCustomItem() {
        List<String> results = lines("Enchanter anvil result: ");
        assertEquals(2, results.size(), out);
        assertEquals("Enchanter anvil result: nothing", results.get(0), out);
        assertTrue(results.get(1).startsWith("Enchanter anvil result: ItemStack{DIAMOND_SWORD x 1"), out);
        assertTrue(results.get(1).contains("enchants={minecraft:unbreaking=2}"), out);
    }

    @Test
    void smithingRecipeUpgradesTheBaseIntoTheCustomItem() {
        assertTrue(out.contains("recipe testpack:ruby_sword SmithingRecipe -> ItemStack{EMERALD_BLOCK x 1"), out);
        assertTrue(out.contains("Smith smithing result: nothing"), out);
        // The result keeps the custom item; its material comes from the base as move_attributes says.
        assertTrue(out.contains("Smith smithing result: ItemStack{DIAMOND_SWORD x 1"), out);
    }

    @Test
    void anvilRepairsTheItemOnlyWithItsIngredient() {
        assertEquals(List.of("Smith anvil result: nothing"), lines("Smith anvil result: nothing"), out);
        assertTrue(out.contains("Smith anvil result: ItemStack{DIAMOND_SWORD x 1"), out);
    }

    @Test
    void tradeMachineBlockTradesCustomIngredientsOnlyForThemselves() {
        // Opening the screen sends the merchant offers packet past the plugin's packet listener, which has no handler on 1.21.1.
        assertTrue(out.contains("[Buyer] trades Ruby Shop"), out);
        assertTrue(out.contains("[Buyer] trade [ItemStack{STRING x 3}] -> ItemStack{EMERALD x 1"), out);
        List<String> trades = lines("Buyer trade ");
        assertEquals(3, trades.size(), out);
        assertTrue(trades.get(0).startsWith("Buyer trade result: ItemStack{EMERALD x 1"), out);
        // A plain emerald is not the custom ruby the second trade asks for.
        assertEquals("Buyer trade refused", trades.get(1), out);
        assertEquals("Buyer trade result: ItemStack{PAPER x 2}", trades.get(2), out);
        assertTrue(out.contains("Buyer slot 1: ItemStack{EMERALD x 1}"), out);
    }

    @Test
    void unlitCampfireTakesAnItemAndGivesItBack() {
        // A lit campfire (set directly) takes nothing; the placed one is unlit and takes one ruby, which a left click drops.
        assertEquals(List.of("block 6 64 5: minecraft:campfire items [null, null, null, null]"), lines("block 6 64 5: "), out);
        List<String> placed = lines("block 5 64 5: ");
        assertEquals(2, placed.size(), out);
        assertTrue(placed.get(0).startsWith("block 5 64 5: minecraft:campfire[lit=false,signal_fire=false] items [ItemStack{EMERALD x 1"), out);
        assertFalse(lineAfter("block 5 64 5: ", 0).startsWith("dropped there"), out);
        assertEquals("block 5 64 5: minecraft:campfire[lit=false,signal_fire=false] items [null, null, null, null]", placed.get(1), out);
        assertTrue(lineAfter("block 5 64 5: ", 1).startsWith("dropped there: ItemStack{EMERALD x 1"), out);
    }

    @Test
    void jukeboxKeepsTheCustomDiscUntilClickedOrBroken() {
        assertFalse(lineAfter("block 7 64 7: minecraft:jukebox", 0).startsWith("dropped there"), out);
        assertTrue(lineAfter("block 7 64 7: minecraft:jukebox", 1).startsWith("dropped there: ItemStack{PAPER x 1"), out);
        assertTrue(lineAfter("block 8 64 7: minecraft:air", 0).startsWith("dropped there: ItemStack{PAPER x 1"), out);
    }

    /** The line printed after the n-th line starting with the prefix. */
    private static String lineAfter(String prefix, int n) {
        List<String> all = out.lines().toList();
        for (int i = 0; i < all.size() - 1; i++) {
            if (all.get(i).startsWith(prefix) && n-- == 0) {
                return all.get(i + 1);
            }
        }
        return "";
    }

    @Test
    void customFuelBurnsOnlyInItsMachines() {
        assertTrue(out.contains("SMOKER burns ItemStack{PAPER x 1"), out);
        assertTrue(out.contains(" for 300 ticks"), out);
        // The furnace is not one of its machines: the fuel comes out into the empty result slot.
        assertTrue(out.contains("FURNACE does not burn ItemStack{PAPER x 1"), out);
        assertTrue(out.lines().anyMatch(l -> l.startsWith("FURNACE does not burn") && l.contains("fuel slot: null, result slot: ItemStack{PAPER x 1")), out);
    }
}
