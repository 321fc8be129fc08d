package ia.command;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Custom blocks: placing from the item, interacting, breaking and the drop, tool rules, sounds, explosions, kept
 * states, light, crops, liquids and /ialiquid. One server start.
 */
class BlockIT {
    static final String BLOCKS = """
            info:
              namespace: testpack
            items:
              ruby_block:
                display_name: Ruby Block
                resource: {material: PAPER, generate: false, model_path: block/ruby_block}
                specific_properties:
                  block:
                    placed_model: {type: REAL_NOTE}
                events:
                  placed_block:
                    interact:
                      execute_commands:
                        give: {command: iaget testpack:glass_block, silent: false}
              glass_block:
                display_name: Glass Block
                resource: {material: PAPER, generate: false, model_path: block/glass_block}
                specific_properties:
                  block:
                    placed_model: {type: REAL_TRANSPARENT}
              stone_block:
                display_name: Stone Block
                resource: {material: PAPER, generate: false, model_path: block/stone_block}
                specific_properties:
                  block:
                    placed_model: {type: REAL}
                    sound:
                      place: {name: custom.stone.place}
                      break: {name: custom.stone.break}
              locked_block:
                display_name: Locked Block
                resource: {material: PAPER, generate: false, model_path: block/locked_block}
                specific_properties:
                  block:
                    placed_model: {type: REAL_NOTE}
                    permission_suffix: {place: testpack.place.locked}
              unbreakable_block:
                display_name: Unbreakable Block
                resource: {material: PAPER, generate: false, model_path: block/unbreakable_block}
                specific_properties:
                  block:
                    placed_model: {type: REAL_NOTE}
                    permission_suffix: {break: testpack.break.locked}
              brick_block:
                display_name: Brick Block
                resource: {material: STONE, generate: false, model_path: block/brick_block}
                specific_properties:
                  block:
                    placed_model: {type: REAL_NOTE}
              ruby:
                display_name: Ruby
                resource: {material: EMERALD, generate: false, model_path: item/ruby}
              ruby_seed:
                display_name: Ruby Seed
                resource: {material: NETHER_WART, generate: false, model_path: item/ruby_seed}
                specific_properties:
                  seed:
                    crop_block: NETHER_WART
                    results:
                      bad: {item: testpack:nosuch, min_amount: 5, max_amount: 5}
                      fruit: {item: testpack:ruby, min_amount: 2, max_amount: 2}
              lever_block:
                display_name: Lever Block
                resource: {material: PAPER, generate: false, model_path: block/lever_block}
                specific_properties:
                  block:
                    placed_model: {type: REAL_NOTE}
                    events_tools_blacklist: [SWORD]
                events:
                  placed_block:
                    interact:
                      execute_commands:
                        give: {command: iaget testpack:ruby, silent: false}
              shear_block:
                display_name: Shear Block
                resource: {material: PAPER, generate: false, model_path: block/shear_block}
                specific_properties:
                  block:
                    placed_model: {type: REAL}
                    break_tools_whitelist: [SHEARS]
              fire_block:
                display_name: Fire Block
                resource: {material: PAPER, generate: false, model_path: block/fire_block}
                specific_properties:
                  block:
                    placed_model: {type: FIRE}
              bell_block:
                display_name: Bell Block
                resource: {material: PAPER, generate: false, model_path: block/bell_block}
                specific_properties:
                  block:
                    placed_model: {type: REAL_NOTE}
                    sound:
                      place: {name: custom.bell.place}
              sturdy_block:
                display_name: Sturdy Block
                resource: {material: PAPER, generate: false, model_path: block/sturdy_block}
                specific_properties:
                  block:
                    placed_model: {type: REAL_NOTE}
                    no_explosion: true
              lamp_block:
                display_name: Lamp Block
                resource: {material: PAPER, generate: false, model_path: block/lamp_block}
                specific_properties:
                  block:
                    placed_model: {type: REAL_NOTE}
                    light_level: 12
              green_bucket:
                display_name: Green Bucket
                resource: {material: WATER_BUCKET, generate: false, model_path: item/green_bucket}
                behaviours:
                  liquid_bucket: {name: testpack:green_water}
            liquids:
              green_water: {color: "#00FF00"}
            """;

    @TempDir
    static Path dir;
    static String out;

    @BeforeAll
    static void run() throws Exception {
        Files.writeString(StandInRun.dataFolderWithContent(dir, BLOCKS).resolve("config.yml"), "liquids:\n  enabled: true\n");
        out = StandInRun.run(dir, "tick 40",
                "setblock 2 63 0 stone", "setblock 4 63 0 stone", "setblock 6 63 0 stone", "setblock 0 65 3 gold_block",
                "op Steve", "as Steve /iaget testpack:ruby_block", "as Steve /iaget testpack:ruby_block",
                "hold Steve 0", "place Steve 2 64 0", "block 2 64 0",
                "as Steve /ialiquid 2 64 0", "as Steve /ialiquid", "setblock 3 70 3 water", "as Steve /ialiquid 3 70 3", "as Steve /ialiquid 1 2", "ialiquid",
                "wait 1", "interact Steve 2 64 0", "setblock 2 63 0 gold_block", "block 2 64 0",
                "hold Steve 1", "wait 1", "place Steve 6 64 0", "block 6 64 0",
                "op Miner", "as Miner /iaget testpack:stone_block 4", "place Miner 4 64 0", "block 4 64 0", "inventory Miner",
                "sounds Miner", "wait 1", "break Miner 4 64 0", "block 4 64 0", "sounds Miner", "pickup Miner", "inventory Miner",
                // an item whose material is a block is placed by the server, then made the custom block
                "setblock 8 63 0 stone", "op Mason", "as Mason /iaget testpack:brick_block", "as Mason /iaget testpack:brick_block",
                "place Mason 8 64 0", "block 8 64 0", "inventory Mason",
                // rules: adventure players place nothing, a vanilla note block is not placed on, creative breaks drop nothing
                "setblock -2 63 0 stone", "op Ada", "as Ada /iaget testpack:ruby_block", "gamemode Ada adventure",
                "place Ada -2 64 0", "block -2 64 0",
                "setblock -4 63 0 note_block", "hold Steve 0", "wait 1", "place Steve -4 64 0", "block -4 64 0",
                "setblock -6 63 0 stone", "op Crea", "gamemode Crea creative", "as Crea /iaget testpack:ruby_block",
                "place Crea -6 64 0", "block -6 64 0", "wait 1", "break Crea -6 64 0", "block -6 64 0", "pickup Crea", "inventory Crea",
                // the place permission is asked when placing; the break one is not
                "setblock -8 63 0 stone", "setblock -10 63 0 stone", "perm Alex ia.admin.iaget",
                "as Alex /iaget testpack:locked_block", "as Alex /iaget testpack:unbreakable_block",
                "hold Alex 0", "place Alex -8 64 0", "block -8 64 0", "hold Alex 1", "wait 1", "place Alex -10 64 0", "block -10 64 0", "break Alex -10 64 0", "block -10 64 0",
                // an unripe crop gives its seed back, a grown one its results
                "setblock 0 63 -4 soul_sand", "setblock 1 63 -4 soul_sand", "op Farmer", "as Farmer /iaget testpack:ruby_seed",
                "as Farmer /iaget testpack:ruby_seed", "place Farmer 0 64 -4", "place Farmer 1 64 -4", "block 0 64 -4",
                "setblock 1 64 -4 nether_wart[age=3]", "break Farmer 0 64 -4", "break Farmer 1 64 -4", "block 0 64 -4",
                "block 1 64 -4", "pickup Farmer", "inventory Farmer",
                "setblock 2 63 -4 soul_sand", "as Farmer /iaget testpack:ruby_seed", "place Farmer 2 64 -4", "tick 20000", "block 2 64 -4",
                // a placed block's actions run for an allowed hand (here an empty one), not for a refused tool
                "setblock 0 63 8 stone", "op Tom", "as Tom /iaget testpack:lever_block", "place Tom 0 64 8", "wait 1",
                "interact Tom 0 64 8", "give Tom DIAMOND_SWORD", "hold Tom 1", "wait 1", "say Tom holds a sword", "interact Tom 0 64 8",
                // a tool outside break_tools_whitelist can't break the block
                "setblock 2 63 8 stone", "op Sam", "as Sam /iaget testpack:shear_block", "give Sam DIAMOND_SWORD", "give Sam SHEARS",
                "place Sam 2 64 8", "hold Sam 1", "break Sam 2 64 8", "block 2 64 8", "hold Sam 2", "break Sam 2 64 8", "block 2 64 8",
                // FIRE blocks are switched off by default
                "setblock 4 63 8 stone", "op Fia", "as Fia /iaget testpack:fire_block", "place Fia 4 64 8", "block 4 64 8", "inventory Fia",
                "setblock 6 63 8 stone", "op Bea", "as Bea /iaget testpack:bell_block", "place Bea 6 64 8", "sounds Bea",
                "setblock 0 63 12 stone", "setblock 1 63 12 stone", "as Bea /iaget testpack:sturdy_block", "as Bea /iaget testpack:lever_block",
                "wait 1", "place Bea 0 64 12", "hold Bea 1", "wait 1", "place Bea 1 64 12", "explode 1 64 12 1", "block 0 64 12", "block 1 64 12",
                "setblock 4 69 12 stone", "op Lia", "as Lia /iaget testpack:lamp_block", "place Lia 4 70 12", "block 4 71 12", "block 5 70 12",
                // a custom liquid poured from its bucket, named by /ialiquid, and filled back into that bucket
                "setblock 0 63 16 stone", "op Gil", "as Gil /iaget testpack:green_bucket", "bucket Gil 0 63 16", "block 0 64 16",
                "as Gil /ialiquid 0 64 16", "bucket Gil 0 64 16", "block 0 64 16", "inventory Gil");
    }

    @Test
    void placingEachKindOfCustomBlockSetsItsBlockState() {
        assertTrue(out.contains("block 2 64 0: minecraft:note_block[instrument=bass_drum,note=0,powered=false]"), out);
        assertTrue(out.contains("block 4 64 0: minecraft:brown_mushroom_block[down=false,east=false,north=false,south=false,up=false,west=false]"), out);
        assertTrue(out.contains("block 6 64 0: minecraft:chorus_plant[down=false,east=false,north=false,south=false,up=false,west=true]"), out);
        assertTrue(out.contains("block 8 64 0: minecraft:note_block[instrument=bass_drum,note=3,powered=false]\nMason slot 0: ItemStack{STONE x 1,"), out);
    }

    @Test
    void ialiquidShowsTheBlockAndBiome() {
        assertTrue(out.contains("[Steve] NOTE_BLOCK\n[Steve] Block Biome: minecraft:plains"), out);
        assertTrue(out.contains("[Steve] GOLD_BLOCK\n[Steve] Block Biome: minecraft:plains"), out);
        assertTrue(out.contains("[Steve] WATER\n[Steve] Block Biome: minecraft:plains"), out);
        assertTrue(out.contains("[Steve] [Items] Wrong command usage.\n[Steve] [Items] /ialiquid [x] [y] [z]"), out);
    }

    @Test
    void interactingWithAPlacedBlockRunsItsInteractActions() {
        assertTrue(out.contains("[Steve] [Items] You obtained testpack:glass_block."), out);
    }

    @Test
    void breakingAPlacedBlockClearsItAndDropsOneItem() {
        // Miner got four with /iaget, placed one and picks up the one the break drops
        String afterPlace = out.substring(out.indexOf("block 4 64 0: minecraft:brown_mushroom_block"), out.indexOf("block 4 64 0: minecraft:air"));
        assertTrue(afterPlace.contains("Miner slot 0: ItemStack{PAPER x 3, UNSPECIFIC_META:{meta-type=UNSPECIFIC, display-name=Stone Block"), afterPlace);
        String afterBreak = out.substring(out.indexOf("block 4 64 0: minecraft:air"));
        assertTrue(afterBreak.contains("Miner slot 0: ItemStack{PAPER x 4, UNSPECIFIC_META:{meta-type=UNSPECIFIC, display-name=Stone Block"), out);
    }

    @Test
    void placingAndBreakingPlayTheBlocksConfiguredSounds() {
        assertTrue(out.contains("Miner heard: custom.stone.place\n"), out);
        assertTrue(out.contains("Miner heard: custom.stone.place, custom.stone.break\n"), out);
    }

    @Test
    void placementAndBreakRules() {
        assertTrue(out.contains("block -2 64 0: minecraft:air"), out);
        assertTrue(out.contains("block -4 64 0: minecraft:air"), out);
        assertTrue(out.contains("block -6 64 0: minecraft:note_block"), out);
        assertTrue(out.contains("block -6 64 0: minecraft:air"), out);
        assertTrue(out.contains("Crea slot 0: ItemStack{PAPER x 1,"), out);
        assertFalse(out.contains("Crea slot 1"), out);
    }

    @Test
    void aPlantedCustomSeedIsHarvestedIntoItsResults() {
        assertTrue(out.contains("block 0 64 -4: minecraft:nether_wart"), out);
        assertTrue(out.contains("block 0 64 -4: minecraft:air\n"), out);
        assertTrue(out.contains("block 1 64 -4: minecraft:air\n"), out);
        assertTrue(out.contains("Farmer slot 0: ItemStack{NETHER_WART x 1, UNSPECIFIC_META:{meta-type=UNSPECIFIC, display-name=Ruby Seed"), out);
        assertTrue(out.contains("Farmer slot 1: ItemStack{EMERALD x 2, UNSPECIFIC_META:{meta-type=UNSPECIFIC, display-name=Ruby,"), out);
    }

    @Test
    void aCustomCropGrowsOverTicks() {
        assertTrue(out.contains("block 2 64 -4: minecraft:nether_wart[age=3]"), out);
    }

    @Test
    void aPlacedBlocksActionsRunWithAnEmptyHandAndNotWithARefusedTool() {
        String afterPlace = out.substring(out.indexOf("[Tom] [Items] You obtained testpack:lever_block."));
        assertTrue(afterPlace.contains("[Tom] [Items] You obtained testpack:ruby.\n"), out);
        assertFalse(afterPlace.substring(afterPlace.indexOf("[Server] Tom holds a sword")).contains("[Tom] [Items] You obtained testpack:ruby."), out);
    }

    @Test
    void aRefusedToolsBreakIsCancelled() {
        // refused with the sword, broken with the shears
        String sword = out.substring(out.indexOf("block 2 64 8: "));
        assertTrue(sword.startsWith("block 2 64 8: minecraft:brown_mushroom_block["), out);
        assertTrue(sword.substring(1).contains("block 2 64 8: minecraft:air"), out);
    }

    @Test
    void aSwitchedOffKindPlacesNothingAndKeepsTheItem(@TempDir Path off) throws Exception {
        assertTrue(out.contains("block 4 64 8: minecraft:air\nFia slot 0: ItemStack{PAPER x 1, UNSPECIFIC_META:{meta-type=UNSPECIFIC, display-name=Fire Block"), out);
        // note blocks switched off in config.yml
        Files.writeString(StandInRun.dataFolderWithContent(off, BLOCKS).resolve("config.yml"), "blocks:\n  custom:\n    note: false\n");
        String run = StandInRun.run(off, "tick 40", "setblock 0 63 0 stone", "op Steve", "as Steve /iaget testpack:ruby_block",
                "place Steve 0 64 0", "block 0 64 0", "inventory Steve");
        assertTrue(run.contains("block 0 64 0: minecraft:air\nSteve slot 0: ItemStack{PAPER x 1, UNSPECIFIC_META:{meta-type=UNSPECIFIC, display-name=Ruby Block"), run);
    }

    @Test
    void aRealNoteBlockPlaysItsOwnPlaceSound() {
        assertTrue(out.contains("Bea heard: custom.bell.place\n"), out);
    }

    @Test
    void anExplosionSparesANoExplosionBlockAndBreaksAnother() {
        assertTrue(out.contains("block 0 64 12: minecraft:note_block"), out);
        assertTrue(out.contains("block 1 64 12: minecraft:air\ndropped there: ItemStack{PAPER x 1, UNSPECIFIC_META:{meta-type=UNSPECIFIC, display-name=Lever Block"), out);
    }

    @Test
    void aCustomNoteBlockKeepsItsStateAfterARightClickAndANeighbourChange() {
        assertTrue(out.substring(out.lastIndexOf("block 2 64 0: ")).startsWith("block 2 64 0: minecraft:note_block[instrument=bass_drum,note=0,powered=false]\n"), out);
    }

    @Test
    void lightAppearsNextToALitBlockInAir() {
        assertTrue(out.contains("block 4 71 12: minecraft:light[level=12]\nblock 5 70 12: minecraft:light[level=12]"), out);
    }

    @Test
    void aCustomLiquidIsPouredAndNamedByIaliquid() {
        assertTrue(out.contains("block 0 64 16: minecraft:water\n[Gil] Liquid: testpack:green_water\n[Gil] Bucket: testpack:green_bucket\n"), out);
        // filled back, the bucket is the liquid's own
        assertTrue(out.contains("block 0 64 16: minecraft:air\nGil slot 0: ItemStack{WATER_BUCKET x 1, UNSPECIFIC_META:{meta-type=UNSPECIFIC, display-name=Green Bucket"), out);
    }

    @Test
    void placeAndBreakPermissionsAreAskedEachForItsOwnAct() {
        assertTrue(out.contains("block -8 64 0: minecraft:air"), out);
        // the block that only asks a break permission is placed, and Alex, without it, can't mine it
        String placed = out.substring(out.indexOf("block -10 64 0: minecraft:note_block"));
        assertTrue(placed.substring(1).contains("block -10 64 0: minecraft:note_block"), out);
    }
}
