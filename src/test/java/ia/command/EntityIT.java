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
                    speed:
                      drive: 2
                    fuel:
                      start: 5
                      max: 20
                      items:
                        testpack:coal: 4
              coal:
                display_name: Coal
                resource:
                  material: PAPER
                  generate: false
                  model_path: item/coal
              picture:
                display_name: Picture
                resource:
                  material: PAPER
                  generate: false
                  model_path: item/picture
                behaviours:
                  furniture:
                    entity: glow_item_frame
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
                "op Eve", "as Eve /iaget testpack:picture", "interact Eve -3 63 -3", "tick 5", "entities",
                "op Cody", "as Cody /iaget testpack:cart", "interact Cody 0 63 -3", "tick 5", "inventory Cody", "entities",
                // a fuel item in hand refuels the vehicle instead of mounting it
                "as Cody /iaget testpack:coal 2", "use Cody", "inventory Cody", "entities", "hold Cody 1",
                "wait 1", "use Cody", "tick 10", "vehicle Cody", "steer Cody 1 0", "tick 2", "entities");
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
        // An item-frame furniture is a frame showing the item.
        assertTrue(after(chair, "[Eve] [Items] You obtained testpack:picture.").contains("entity GLOW_ITEM_FRAME at -3 64 -3 showing ItemStack{PAPER x 1"), out);
        // A vehicle item is placed the same way, as an armor stand wearing it, and used up.
        String cart = after(chair, "[Cody] [Items] You obtained testpack:cart.");
        String fuel = after(cart, "[Cody] [Items] You obtained testpack:coal.");
        cart = cart.substring(0, cart.indexOf("[Cody] [Items] You obtained testpack:coal."));
        assertFalse(cart.contains("Cody slot"), out);
        assertTrue(cart.contains("entity ARMOR_STAND at 0 64 -3 wearing ItemStack{PAPER x 1"), out);
        // A fuel item adds its amount (5 + 4) and one is taken from the hand.
        assertTrue(fuel.contains("Cody slot 0: ItemStack{PAPER x 1, UNSPECIFIC_META:{meta-type=UNSPECIFIC, display-name=Coal") && fuel.contains("Fuel=9}"), out);
        // Right-clicking the vehicle seats the player on a slime riding the stand (sit_height 1).
        assertTrue(fuel.contains("Cody rides SLIME on ARMOR_STAND"), out);
        // Steering forward drives the stand 2 blocks (speed.drive) the way the rider looks.
        assertTrue(after(fuel, "Cody rides").contains("entity ARMOR_STAND at 0 64 -1 wearing"), out);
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
                "op Dana", "as Dana /iaget testpack:stool", "interact Dana 0 63 2", "use Dana", "tick 5", "vehicle Dana",
                // taking the stool down gets its rider off the seat
                "attack Dana", "tick 5", "vehicle Dana");
        assertTrue(after(out, "Dana rides ARMOR_STAND").contains("Dana rides nothing"), out);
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
                    max_health: 1
                    can_sun_burn: true
                    can_drop_loot: true
                  shade:
                    model_folder: bot
                    type: ZOMBIE
                loots:
                  mobs:
                    zombie_loot:
                      type: ZOMBIE
                      items:
                        ghosts:
                          item: testpack:ghost
                """);
        Files.writeString(dir.resolve("config.yml"), "mobs:\n  enabled: true\n");
        Path model = Files.createDirectories(dir.resolve("contents/testpack/resourcepack/assets/testpack/models/bot"));
        String bone = "\"bones\":{\"body\":{\"keyframes\":[{\"pos\":[0,0,0],\"rot\":[0,0,0]},{\"pos\":[0,0,0],\"rot\":[90,0,0]}]}}";
        Files.writeString(model.resolve(".metadata"), "{\"bones\":[{\"name\":\"body\",\"pos\":[0,0,0],\"rot\":[0,0,0]}],"
                + "\"animations\":[{\"name\":\"idle\",\"loopMode\":\"loop\",\"length\":0.1," + bone + "},"
                + "{\"name\":\"death\",\"loopMode\":\"once\",\"length\":0.1," + bone + ","
                + "\"effects\":{\"sounds\":{\"keyframes\":[[{\"name\":\"testpack:bot.fall\",\"volume\":1,\"pitch\":1}],[]]}}}]}");
        // an emote of a content file: the fourth folder up names its namespace, its own folder the model
        Path emote = Files.createDirectories(dir.resolve("contents/testpack/resourcepack/assets/testpack/models/emotes/dance"));
        Files.writeString(emote.resolve("dance.player_advanced_animations"), "{\"bones\":[{\"name\":\"phead_0\",\"pos\":[0,0,0],\"rot\":[0,0,0]}],"
                + "\"animations\":[{\"name\":\"dance\",\"loopMode\":\"once\",\"length\":0.1," + bone.replace("body", "phead_0") + ","
                + "\"effects\":{\"sounds\":{\"keyframes\":[[{\"name\":\"testpack:dance.beat\",\"volume\":1,\"pitch\":1}],[]]}}}]}");
        String out = StandInRun.run(dir, "tick 40", "op Steve",
                "as Steve /iahitbox", "as Steve /iahitbox",
                "as Steve /iaentity summon testpack:bot", "tick 5", "as Steve /iaentity count",
                "as Steve /iaentity kill testpack:bot", "as Steve /iaentity count", "as Steve /iaentity kill testpack:nope",
                "as Steve /iasummon testpack:ghost 2", "entities", "as Steve /iakill testpack:ghost", "wait 1", "entities",
                "as Steve /iasummon testpack:ghost 2", "as Steve /iakill all",
                // daylight burns the mob that can sun-burn, not the other; one hit kills the bot (max_health 1)
                "as Steve /iaentity summon testpack:bot", "as Steve /iaentity summon testpack:shade 3 64 3", "tick 5",
                "say daylight", "daylight", "attack Steve", "tick 2", "say dead", "entities",
                // an emote plays on a player standing on the ground
                "setblock 0 63 0 minecraft:stone", "as Steve /iaemote dance", "wait 1", "sounds Steve");
        assertTrue(out.contains("[Steve] [Items] Enabled furniture hitboxes\n[Steve] [Items] Disabled furniture hitboxes"), out);
        // The entity's model is read from the content's resource pack: /iaentity spawns it, counts it and kills it.
        String killed = after(after(out, "[Steve] testpack:bot x1 (x1 bones | total x1 bones)"), "[Steve] [Items] Killed 1 testpack:bot.");
        assertTrue(killed.startsWith("\n[Steve] [Items] Entity testpack:nope not found."), out);
        // /iasummon spawns the mob twice in front of the player; /iakill removes both.
        String mobs = after(out, "[Steve] [Items] Summoned testpack:ghost at 0 66 2 in world world.\n"
                + "entity ZOMBIE at 0 66 2\nentity ZOMBIE at 0 66 2\n");
        String ghostsKilled = after(mobs, "[Steve] [Items] Killed 2 testpack:ghost.");
        assertFalse(ghostsKilled.substring(0, ghostsKilled.indexOf("[Steve] [Items] Summoned")).contains("entity "), out);
        // /iakill all removes every summoned mob.
        assertTrue(ghostsKilled.contains("[Steve] [Items] Killed 2 mobs."), out);
        String sun = after(out, "[Server] daylight");
        sun = sun.substring(0, sun.indexOf("[Server] dead"));
        assertTrue(sun.contains("entity ZOMBIE at 0 64 0 burns") && !sun.contains("at 3 64 3 burns"), out);
        // The killed bot plays its death animation (its sound), is gone and drops the zombie's loot.
        String dead = after(out, "[Server] dead");
        assertTrue(dead.contains("entity ITEM at 0 64 0: ItemStack{PAPER x 1, UNSPECIFIC_META:{meta-type=UNSPECIFIC, display-name=Ghost"), out);
        assertFalse(dead.contains("entity ZOMBIE at 0 64 0"), out);
        assertTrue(dead.contains("testpack:bot.fall"), out);
        // /iaemote plays the content emote (its sound).
        assertTrue(dead.contains("testpack:dance.beat"), out);
    }
}
