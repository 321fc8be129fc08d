package ia.command;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldIT {
    private static String out;

    static final String CONTENT = StandInRun.CONTENT + """
              ruby_block:
                display_name: Ruby Block
                resource:
                  material: PAPER
                  generate: false
                  model_path: block/ruby_block
                specific_properties:
                  block:
                    placed_model:
                      type: REAL_NOTE
            loots:
              blocks:
                stone_loot:
                  type: STONE
                  items:
                    rubies:
                      item: testpack:ruby
                      min_amount: 3
                      max_amount: 3
                    unknown:
                      item: testpack:sapphire
                    inverted:
                      item: DIRT
                      min_amount: 4
                      max_amount: 2
                stone_in_world_loot:
                  type: STONE
                  worlds:
                    - wor*
                  items:
                    block:
                      item: EMERALD_BLOCK
                stone_in_nether_loot:
                  type: STONE
                  worlds:
                    - world_nether
                  items:
                    dirt:
                      item: DIRT
                gold_loot:
                  type: GOLD_BLOCK
                  drop_only_first: true
                  items:
                    never:
                      item: DIRT
                      chance: 0
                    first:
                      item: STONE
                    second:
                      item: EMERALD_BLOCK
                ruby_block_loot:
                  type: testpack:ruby_block
                  items:
                    rubies:
                      item: testpack:ruby
                      min_amount: 2
                      max_amount: 2
              mobs:
                zombie_loot:
                  type: ZOMBIE
                  items:
                    rubies:
                      item: testpack:ruby
                      min_amount: 7
                      max_amount: 7
              fishing:
                rubies:
                  items:
                    rubies:
                      item: testpack:ruby
                      min_amount: 5
                      max_amount: 5
            trees_populators:
              ruby_tree:
                log: testpack:ruby_block
                leaves: testpack:ruby_block
                bottom_blocks:
                  - GOLD_BLOCK
            """;

    /**
     * A data folder with the content file and a world holding stone at 1 64 1 and 4 64 4, gold at 2 64 2, and
     * the ground that custom blocks are placed on (3 63 3, -40 63 -40).
     */
    private static Path server(Path dir) throws Exception {
        Path folder = StandInRun.dataFolderWithContent(dir, CONTENT);
        Files.createDirectories(folder.resolve("world"));
        Files.writeString(folder.resolve("world/blocks.txt"), "1 64 1 minecraft:stone\n4 64 4 minecraft:stone\n2 64 2 minecraft:gold_block\n3 63 3 minecraft:stone\n-40 63 -40 minecraft:stone\n");
        return folder;
    }

    @Test
    void customBlockStaysCustomAfterRestart(@TempDir Path dir) throws Exception {
        Path folder = server(dir);
        String before = StandInRun.run(folder, "tick 40", "op Steve", "op Alex", "as Steve /iaget testpack:ruby_block", "as Alex /iaget testpack:ruby_block",
                "hold Steve 0", "hold Alex 0", "place Steve 3 64 3", "place Alex -40 64 -40", "tick 5", "iadebug region world -3 -3");
        // any chunk of a region finds the store that holds the placed block
        assertTrue(before.contains("Region: r.-1.-1.pregion") && before.contains("Loaded Chunks: 1"), before);
        assertTrue(Files.exists(folder.resolve("world/ia/region/r.0.0.pregion")));
        String after = StandInRun.run(folder, "tick 40", "break Steve 3 64 3", "break Steve -40 64 -40", "entities");
        // the block's own item, not the vanilla note block, in either region
        assertTrue(after.contains("entity ITEM at 3 64 3: ItemStack{PAPER x 1"), after);
        assertTrue(after.contains("entity ITEM at -40 64 -40: ItemStack{PAPER x 1"), after);
        assertFalse(after.contains("ItemStack{NOTE_BLOCK"), after);
    }

    /** One start for the jobs that don't disturb each other: a tree asked for, a catch, a kill, blocks broken, items dropped. */
    @BeforeAll
    static void run(@TempDir Path dir) throws Exception {
        out = StandInRun.run(server(dir), "tick 40", "op Steve", "as Steve /iaspawntree oak", "as Steve /iaspawntree ruby_tree",
                "interact Steve 1 64 1", "interact Steve 1 64 1", "fish Steve", "kill Steve zombie",
                "as Steve /iaget testpack:ruby_block", "hold Steve 0", "place Steve 3 64 3", "tick 5", "break Steve 3 64 3",
                "break Steve 1 64 1", "break Steve 2 64 2", "gamemode Alex creative", "break Alex 4 64 4",
                "iadrop testpack:ruby 7 64 7 world 4", "iadrop testpack:ruby Alex 6", "iadrop testpack:ruby Bob", "iadrop testpack:sapphire Alex",
                "entities");
    }

    @Test
    void blockLootDropsByItsRules() {
        // a custom block's rule and a vanilla block's rule
        assertTrue(out.contains("entity ITEM at 3 64 3: ItemStack{EMERALD x 2"), out);
        assertTrue(out.contains("entity ITEM at 1 64 1: ItemStack{EMERALD x 3"), out);
        // an unknown item and an inverted range drop that entry only
        assertTrue(out.contains("Item 'testpack:sapphire' not found for loot 'loots.blocks.stone_loot'"), out);
        assertTrue(out.contains("Invalid loot. 'min_amount' 4 greater than 'max_amount' 2!"), out);
        assertFalse(out.contains("at 1 64 1: ItemStack{DIRT"), out);
        // a rule for other worlds drops nothing here; a wildcard matches the world's name
        assertTrue(out.contains("entity ITEM at 1 64 1: ItemStack{EMERALD_BLOCK x 1"), out);
        // chance 0 never drops; drop_only_first stops after the first drop
        assertTrue(out.contains("entity ITEM at 2 64 2: ItemStack{STONE x 1"), out);
        assertFalse(out.contains("at 2 64 2: ItemStack{DIRT"), out);
        assertFalse(out.contains("at 2 64 2: ItemStack{EMERALD_BLOCK"), out);
        // creative breaks drop no loot
        assertFalse(out.contains("at 4 64 4"), out);
    }

    @Test
    void fishingLootReplacesTheCatch() {
        assertTrue(out.contains("entity ITEM at 0 64 0: ItemStack{EMERALD x 5"), out);
        assertFalse(out.contains("ItemStack{COD"), out);
    }

    @Test
    void mobLootDropsWhenAPlayerKills() {
        assertTrue(out.contains("entity ITEM at 0 64 0: ItemStack{EMERALD x 7"), out);
    }

    @Test
    void iadropDropsAtCoordinatesOrAtAPlayer() {
        assertTrue(out.contains("Dropped testpack:ruby at 7 64 7 world."), out);
        assertTrue(out.contains("entity ITEM at 7 64 7: ItemStack{EMERALD x 4"), out);
        assertTrue(out.contains("Dropped testpack:ruby at Alex."), out);
        assertTrue(out.contains("entity ITEM at 0 64 0: ItemStack{EMERALD x 6"), out);
        assertTrue(out.contains("Player is offline."), out);
        assertTrue(out.contains("Item testpack:sapphire not found."), out);
    }

    @Test
    void spawnTreeWaitsForAClickOnAllowedGround() {
        assertTrue(out.contains("[Steve] [Items] Tree oak not found."), out);
        assertTrue(out.contains("[Steve] [Items] Right click a block."), out);
        // stone is not among bottom_blocks; the pending tree is dropped after one attempt
        assertTrue(out.contains("[Steve] [Items] Can't spawn the tree here."), out);
        assertTrue(out.indexOf("Can't spawn the tree here.") == out.lastIndexOf("Can't spawn the tree here."), out);
    }
}
