package ia.command;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EntityIT {
    static final String FURNITURE = """
            info:
              namespace: testpack
            items:
              lamp:
                display_name: Lamp
                resource:
                  material: PAPER
                  generate: false
                  model_path: item/lamp
                behaviours:
                  furniture:
                    entity: item_display
                    solid: true
                    hitbox:
                      length: 1
                      width: 1
                      height: 2
              chair:
                display_name: Chair
                resource:
                  material: PAPER
                  generate: false
                  model_path: item/chair
                behaviours:
                  furniture:
                    gravity: false
              cart:
                display_name: Cart
                resource:
                  material: PAPER
                  generate: false
                  model_path: item/cart
                behaviours:
                  vehicle:
                    small: false
              stool:
                display_name: Stool
                resource:
                  material: PAPER
                  generate: false
                  model_path: item/stool
                behaviours:
                  furniture:
                    entity: item_display
                  furniture_sit:
                    sit_height: 0.5
              rug:
                display_name: Rug
                resource:
                  material: LEATHER_HORSE_ARMOR
                  generate: false
                  model_path: item/rug
                behaviours:
                  furniture:
                    entity: item_display
                    cancel_drop: true
              shelf:
                display_name: Shelf
                resource:
                  material: STRING
                  generate: false
                  model_path: item/shelf
                behaviours:
                  furniture:
                    entity: item_display
                    placeable_on:
                      floor: false
            """;

    /** The text printed after the first occurrence of marker. */
    private static String after(String out, String marker) {
        int at = out.indexOf(marker);
        assertTrue(at >= 0, "no '" + marker + "' in:\n" + out);
        return out.substring(at + marker.length());
    }

    @Test
    void furnitureIsPlacedOnClickAndTakenDownWhenHit(@TempDir Path dir) throws Exception {
        String out = StandInRun.run(StandInRun.dataFolderWithContent(dir, FURNITURE),
                "tick 40", "op Steve", "as Steve /iaget testpack:lamp",
                "interact Steve 0 63 0", "tick 5", "inventory Steve", "entities", "block 0 64 0", "block 0 65 0",
                "attack Steve", "tick 5", "entities", "block 0 64 0", "block 0 65 0",
                "op Bob", "as Bob /iaget testpack:chair", "interact Bob 5 63 5", "tick 5", "entities",
                "op Cody", "as Cody /iaget testpack:cart", "interact Cody 0 63 -3", "tick 5", "inventory Cody", "entities",
                "wait 1", "use Cody", "tick 10", "vehicle Cody");
        String placed = after(out, "[Steve] [Items] You obtained testpack:lamp.");
        // Placing uses up the item, shows it on an item display on the clicked block and fills the solid 1x1x2 hitbox with barriers.
        assertFalse(placed.substring(0, placed.indexOf("entity ")).contains("Steve slot 0"), out);
        assertTrue(placed.contains("entity ITEM_DISPLAY at 0 64 0 showing ItemStack{PAPER x 1"), out);
        String hit = after(placed, "block 0 64 0: minecraft:barrier\nblock 0 65 0: minecraft:barrier\n");
        // Hitting it removes the display, drops its item and clears the barriers.
        assertTrue(hit.contains("entity ITEM at 0 64 0: ItemStack{PAPER x 1"), out);
        assertFalse(hit.contains("entity ITEM_DISPLAY"), out);
        assertTrue(hit.contains("block 0 64 0: minecraft:air\n") && hit.contains("block 0 65 0: minecraft:air\n"), out);
        // Without an entity setting the furniture is an invisible armor stand wearing the item.
        String chair = after(hit, "[Bob] [Items] You obtained testpack:chair.");
        assertTrue(chair.contains("entity ARMOR_STAND at 5 64 5 wearing ItemStack{PAPER x 1"), out);
        // A vehicle item is placed the same way, as an armor stand wearing it, and used up.
        String cart = after(chair, "[Cody] [Items] You obtained testpack:cart.");
        assertFalse(cart.contains("Cody slot"), out);
        assertTrue(cart.contains("entity ARMOR_STAND at 0 64 -3 wearing ItemStack{PAPER x 1"), out);
        // Right-clicking the vehicle seats the player on a slime riding the stand (sit_height 1).
        assertTrue(cart.contains("Cody rides SLIME on ARMOR_STAND"), out);
    }

    @Test
    void furniturePlacementAndDropRules(@TempDir Path dir) throws Exception {
        String out = StandInRun.run(StandInRun.dataFolderWithContent(dir, FURNITURE),
                "tick 40", "op Steve", "op Alex", "op Sam",
                // placeable_on.floor: false refuses a click on the top of a block; the item stays.
                "as Sam /iaget testpack:shelf", "interact Sam 5 63 5", "inventory Sam", "entities",
                // cancel_drop: taking it down drops nothing.
                "as Steve /iaget testpack:rug", "interact Steve 0 63 0", "entities", "attack Steve", "tick 5", "entities",
                // In creative mode placing keeps the item and taking it down drops nothing.
                "gamemode Alex creative", "as Alex /iaget testpack:lamp", "interact Alex 0 63 0", "inventory Alex", "entities",
                "attack Alex", "tick 5", "entities", "as Steve /iasummon testpack:lamp",
                // furniture_sit: right-clicking the placed stool seats the player on a stand 2.185 - 0.5 below it.
                "op Dana", "as Dana /iaget testpack:stool", "interact Dana 0 63 2", "use Dana", "tick 5", "vehicle Dana");
        assertTrue(out.contains("Dana rides ARMOR_STAND"), out);
        // Mobs are off by default (mobs.enabled).
        assertTrue(out.contains("[Steve] Command disabled. (config option: 'mobs.enabled')"), out);
        String shelf = after(out, "[Sam] [Items] You obtained testpack:shelf.");
        assertTrue(shelf.contains("Sam slot 0: ItemStack{STRING x 1"), out);
        String rug = after(shelf, "[Steve] [Items] You obtained testpack:rug.");
        assertFalse(shelf.substring(0, shelf.indexOf("[Steve]")).contains("entity "), out);
        String creative = after(rug, "[Alex] [Items] You obtained testpack:lamp.");
        String rugHit = after(rug.substring(0, rug.indexOf("[Alex]")), "entity ITEM_DISPLAY at 0 64 0 showing ItemStack{LEATHER_HORSE_ARMOR x 1");
        assertFalse(rugHit.contains("entity "), out);
        assertTrue(creative.contains("Alex slot 0: ItemStack{PAPER x 1"), out);
        String shown = after(creative, "entity ITEM_DISPLAY at 0 64 0 showing ItemStack{PAPER x 1");
        assertFalse(shown.contains("entity "), out);
    }

    @Test
    void entityAndMobCommandsAndHitboxToggle(@TempDir Path dir) throws Exception {
        StandInRun.dataFolderWithContent(dir, """
                info:
                  namespace: testpack
                items:
                  ghost:
                    display_name: Ghost
                    resource:
                      material: PAPER
                      generate: false
                      model_path: item/ghost
                    behaviours:
                      mob:
                        ai: ZOMBIE
                        visual: ZOMBIE
                entities:
                  bot:
                    model_folder: bot
                    type: ZOMBIE
                """);
        Files.writeString(dir.resolve("config.yml"), "mobs:\n  enabled: true\n");
        Path model = Files.createDirectories(dir.resolve("contents/testpack/resourcepack/assets/testpack/models/bot"));
        Files.writeString(model.resolve(".metadata"), "{\"bones\":[{\"name\":\"body\",\"pos\":[0,0,0],\"rot\":[0,0,0]}],"
                + "\"animations\":[{\"name\":\"idle\",\"loopMode\":\"loop\",\"length\":1.0,\"bones\":{}}]}");
        String out = StandInRun.run(dir, "tick 40", "op Steve",
                "as Steve /iahitbox", "as Steve /iahitbox",
                "as Steve /iaentity summon testpack:bot", "tick 5", "as Steve /iaentity count",
                "as Steve /iaentity kill testpack:bot", "as Steve /iaentity count", "as Steve /iaentity kill testpack:nope",
                "as Steve /iasummon testpack:ghost 2", "entities", "as Steve /iakill testpack:ghost", "wait 1", "entities");
        assertTrue(out.contains("[Steve] [Items] Enabled furniture hitboxes\n[Steve] [Items] Disabled furniture hitboxes"), out);
        // The entity's model is read from the content's resource pack: /iaentity spawns it, counts it and kills it.
        String killed = after(after(out, "[Steve] testpack:bot x1 (x1 bones | total x1 bones)"), "[Steve] [Items] Killed 1 testpack:bot.");
        assertTrue(killed.startsWith("\n[Steve] [Items] Entity testpack:nope not found."), out);
        // /iasummon spawns the mob twice in front of the player; /iakill removes both.
        String mobs = after(out, "[Steve] [Items] Summoned testpack:ghost at 0 66 2 in world world.\n"
                + "entity ZOMBIE at 0 66 2\nentity ZOMBIE at 0 66 2\n");
        assertFalse(after(mobs, "[Steve] [Items] Killed 2 testpack:ghost.").contains("entity "), out);
    }
}
