package ia.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
              ruby_sapling:
                resource:
                  material: PAPER
                  generate: false
                  model_path: item/ruby_sapling
                behaviours:
                  sapling:
                    tree_populator: ruby_tree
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
            blocks_populators:
              ruby_ore:
                block: testpack:ruby_block
                replaceable_blocks: [STONE]
                min_height: 1
                max_height: 15
                vein_blocks: 1
                chunk_veins: 3
                chunk_chance: 100
            surface_decorators:
              ruby_flowers:
                block: testpack:ruby_block
                amount: 1
                chance: 100
                min_height: 60
                max_height: 70
                bottom_blocks: [GRASS_BLOCK]
            cave_decorators:
              ruby_cave:
                block: testpack:ruby_block
                position: SURFACE
                amount: 100
                chance: 100
                min_height: 16
                max_height: 40
            """;

    /** Mob spawn rules: an item without behaviours first, then a mob whose rules replace natural spawns. */
    static final String MOBS = """
            info:
              namespace: mob
            items:
              plain:
                resource:
                  material: PAPER
                  generate: false
                  model_path: item/plain
              ghoul:
                resource:
                  material: PAPER
                  generate: false
                  model_path: item/ghoul
                behaviours:
                  mob:
                    ai: STRAY
                    visual: ZOMBIE
                    replace_mobs_spawn:
                      1: {type: ZOMBIE, spawn_another: true, biomes: [plains]}
                      2: {type: BAT, reason: SPAWNER, spawn_another: true}
            """;

    /**
     * A data folder with the content files, mobs on, the populators' placements logged, and a world holding stone at
     * 1 64 1 and 4 64 4, gold at 2 64 2 and 10 64 10, the ground that custom blocks are placed on (3 63 3,
     * -40 63 -40), and in chunk 4 4 a tuned vanilla note block (72 64 72) and a stray custom block state (73 64 72).
     */
    private static Path server(Path dir) throws Exception {
        Path folder = StandInRun.dataFolderWithContent(dir, CONTENT);
        Files.writeString(Files.createDirectories(folder.resolve("contents/mob/configs")).resolve("mobs.yml"), MOBS);
        Files.writeString(folder.resolve("config.yml"), "mobs:\n  enabled: true\ndebug:\n  blocks-populators: {log-generation: true}\n"
                + "  surface-decorators: {log-generation: true}\n  cave-decorators: {log-generation: true}\n");
        Files.createDirectories(folder.resolve("world"));
        Files.writeString(folder.resolve("world/blocks.txt"), "1 64 1 minecraft:stone\n4 64 4 minecraft:stone\n2 64 2 minecraft:gold_block\n3 63 3 minecraft:stone\n-40 63 -40 minecraft:stone\n"
                + "10 64 10 minecraft:gold_block\n72 64 72 minecraft:note_block[instrument=harp,note=5,powered=false]\n"
                + "73 64 72 minecraft:note_block[instrument=bass_drum,note=2,powered=false]\n");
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

    /**
     * One start for the jobs that don't disturb each other: trees asked for and planted, a catch, a kill, blocks broken,
     * items dropped, new chunks populated, natural spawns, a stored chunk loaded.
     */
    @BeforeAll
    static void run(@TempDir Path dir) throws Exception {
        out = StandInRun.run(server(dir), "tick 40", "op Steve", "as Steve /iaspawntree oak", "as Steve /iaspawntree ruby_tree",
                "interact Steve 1 64 1", "interact Steve 1 64 1", "as Steve /iaspawntree ruby_tree", "interact Steve 2 64 2",
                "block 2 65 2", "block 2 71 2", "fish Steve", "kill Steve zombie",
                "as Steve /iaget testpack:ruby_block", "hold Steve 0", "place Steve 3 64 3", "tick 5", "break Steve 3 64 3",
                "break Steve 1 64 1", "break Steve 2 64 2", "gamemode Alex creative", "break Alex 4 64 4",
                "as Steve /iaget testpack:ruby_sapling", "wait 1", "interact Steve 10 64 10", "block 10 65 10",
                "iadrop testpack:ruby 7 64 7 world 4", "iadrop testpack:ruby Alex 6", "iadrop testpack:ruby Bob", "iadrop testpack:sapphire Alex",
                "loadchunk 40 40", "loadchunk 80 80", "spawn ZOMBIE 40 64 40", "spawn BAT 44 64 44", "loadchunk 72 72", "tick 2",
                "block 72 64 72", "block 73 64 72", "entities");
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
    void newChunksGetEachPopulatorOnce() {
        // one ore populator with 3 veins of 1 block, in the stone (y 1..15) of each of the two new chunks
        assertEquals(6, count("Spawned testpack:ruby_block custom block at "), out);
        assertEquals(6, count("Spawned testpack:ruby_block custom block at \\d+ ([1-9]|1[0-5]) \\d+ in world world \\(note_block"), out);
        // one surface decoration per chunk on the grass (y 63); the cave (air at y 20..29) gets some on its floor
        assertEquals(2, count("Spawned testpack:ruby_block surface decoration at \\d+ 64 \\d+ "), out);
        assertEquals(2, count("surface decoration at "), out);
        assertTrue(count("Spawned testpack:ruby_block cave decoration at \\d+ 20 \\d+ ") > 0, out);
    }

    @Test
    void spawnRuleTurnsAMatchingNaturalSpawnIntoTheCustomMob() {
        // the natural zombie in the plains brings the ghoul (a stray); the bat's rule asks for a spawner, so no ghoul
        assertTrue(out.contains("entity ZOMBIE at 40 64 40"), out);
        assertTrue(out.contains("entity STRAY at 40 64 40"), out);
        assertTrue(out.contains("entity BAT at 44 64 44"), out);
        assertFalse(out.contains("entity STRAY at 44 64 44"), out);
        assertFalse(out.contains("Could not pass event CreatureSpawnEvent"), out);
    }

    @Test
    void chunkLoadResetsOnlyStrayCustomStates() {
        assertTrue(out.contains("block 72 64 72: minecraft:note_block[instrument=harp,note=5,powered=false]"), out);
        assertTrue(out.contains("block 73 64 72: minecraft:note_block\n"), out);
    }

    @Test
    void spawnTreeAndSaplingGrowTheirTree() {
        assertTrue(out.contains("[Steve] [Items] Tree spawned."), out);
        // the logs and the leaves are the custom block
        assertTrue(out.contains("block 2 65 2: minecraft:note_block["), out);
        assertTrue(out.contains("block 2 71 2: minecraft:note_block["), out);
        assertTrue(out.contains("block 10 65 10: minecraft:note_block["), out);
    }

    private static int count(String regex) {
        return (int) java.util.regex.Pattern.compile(regex).matcher(out).results().count();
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
