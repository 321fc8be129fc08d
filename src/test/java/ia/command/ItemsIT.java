package ia.command;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemsIT {
    private static final String CONTENT = StandInRun.CONTENT + """
              sword:
                display_name: Sword
                resource:
                  material: DIAMOND_SWORD
                  generate: false
                  model_path: item/sword
                durability:
                  max_custom_durability: 100
              wand:
                display_name: Wand
                resource:
                  material: PAPER
                  generate: false
                  model_path: item/wand
                durability:
                  max_custom_durability: 10
                events:
                  interact:
                    right:
                      execute_commands:
                        reward:
                          command: "iagive {player} testpack:ruby 2"
                          as_console: true
                      decrement_durability:
                        amount: 5
              helm:
                display_name: Helm
                resource:
                  generate: false
                  model_path: item/helm
                specific_properties:
                  armor:
                    slot: head
                    color: "#FF0000"
              charm:
                display_name: Charm
                resource:
                  material: PAPER
                  generate: false
                  model_path: item/charm
                durability:
                  max_custom_durability: 10
                  custom_durability: 4
                events:
                  interact:
                    right:
                      increment_durability:
                        amount: 3
                      give_item:
                        item: testpack:ruby
                        amount: 2
                      increment_amount:
                        amount: 1
              flute:
                display_name: Flute
                resource:
                  material: PAPER
                  generate: false
                  model_path: item/flute
                events:
                  interact:
                    right:
                      feed:
                        amount: 2
                      give_item:
                        item: testpack:ruby
                        amount: 1
                        flow:
                          skip_if_last_fail: true
                      increment_amount:
                        amount: 1
                        permission: test.more
                      give_item_more:
                        item: testpack:ruby
                        amount: 3
              pick:
                display_name: Pick
                resource:
                  material: DIAMOND_SWORD
                  generate: false
                  model_path: item/pick
                durability:
                  max_custom_durability: 20
                events:
                  block_break:
                    decrement_durability:
                      amount: 4
              pie:
                display_name: Pie
                resource:
                  material: PAPER
                  generate: false
                  model_path: item/pie
                durability:
                  usages: 2
                events:
                  interact:
                    right:
                      decrement_usages:
                        amount: 1
                  held:
                    execute_commands:
                      hello:
                        command: "iagive {player} testpack:ruby 1"
                        as_console: true
              cooler:
                resource: {material: PAPER, generate: false, model_path: item/cooler}
                events_cooldown: 60
                events: {interact: {right: {give_item: {item: testpack:ruby, amount: 1}}}}
              cooler2:
                resource: {material: PAPER, generate: false, model_path: item/cooler2}
                events: {interact: {right: {cooldown: 60, give_item: {item: testpack:ruby, amount: 1}}}}
              rod:
                resource: {material: PAPER, generate: false, model_path: item/rod}
                events:
                  fishing_start: {give_item: {item: testpack:ruby, amount: 1}}
                  fishing_caught: {give_item: {item: testpack:ruby, amount: 2}}
                  held_offhand: {give_item: {item: testpack:ruby, amount: 16}}
                  drop: {give_item: {item: testpack:ruby, amount: 4}}
                  pickup: {give_item: {item: testpack:ruby, amount: 8}}
              trinket:
                resource: {material: PAPER, generate: false, model_path: item/trinket}
                events:
                  item_frame: {put_item: {give_item: {item: testpack:ruby, amount: 1}}, remove_item: {give_item: {item: testpack:ruby, amount: 2}}}
                  armor_stand: {put_item: {give_item: {item: testpack:ruby, amount: 4}}, remove_item: {give_item: {item: testpack:ruby, amount: 8}}}
              cap:
                resource: {material: PAPER, generate: false, model_path: item/cap}
                behaviours: {hat: true}
                events:
                  unwear: {drop_item: {item: testpack:ruby, min_amount: 7, max_amount: 7}}
                  equipped_armor_item: {player_damaged_by_entity: {give_item: {item: testpack:bullet, amount: 3}}}
              charm2:
                resource: {material: PAPER, generate: false, model_path: item/charm2}
                behaviours: {keep_on_death: true}
              bullet:
                resource: {material: PAPER, generate: false, model_path: item/bullet}
              gun:
                resource: {material: PAPER, generate: false, model_path: item/gun}
                behaviours: {gun: {projectile: testpack:bullet}}
                events:
                  gun_shot: {give_item: {item: testpack:ruby, amount: 1}}
                  gun_no_ammo: {give_item: {item: testpack:ruby, amount: 5}}
              totem:
                resource: {material: TOTEM_OF_UNDYING, generate: false, model_path: item/totem}
              horn:
                resource: {material: PAPER, generate: false, model_path: item/horn}
                events:
                  interact:
                    right:
                      play_totem_animation: {item: testpack:totem}
                      give_item: {item: testpack:ruby, amount: 1, flow: {skip_if_last_success: true}}
              disc:
                resource: {material: PAPER, generate: false, model_path: item/disc}
                behaviours: {music_disc: {song: {name: testpack:song, description: My Song}}}
            """;

    private static String run(Path dir, String... lines) throws Exception {
        return StandInRun.run(StandInRun.dataFolderWithContent(dir, CONTENT), lines);
    }

    @Test
    void itemCommandsGiveRemoveDropAndChangeTheHeldItem(@TempDir Path dir) throws Exception {
        String out = run(dir, "tick 40", "op Steve",
                "as Steve /iagive Steve testpack:ruby 3", "inventory Steve",
                "as Steve /iaremove Steve testpack:ruby 2", "inventory Steve",
                "as Steve /iacustommodeldata testpack:ruby", "as Steve /iacustommodeldata testpack:wand",
                "as Steve /iacustommodeldata testpack:charm",
                "as Steve /iadrop testpack:ruby 5 64 7 world 4", "as Steve /iadrop testpack:ruby Steve 2", "entities",
                "as Steve /iaget testpack:sword", "hold Steve 1",
                "as Steve /iadurability 40", "as Steve /iatag",
                "as Steve /iarepair", "as Steve /iarename Fancy Sword",
                "as Steve /iaget testpack:helm", "inventory Steve");
        // /iagive
        assertTrue(out.contains("[Steve] [Items] Gave testpack:ruby to Steve."), out);
        int removed = out.indexOf("[Steve] [Items] Removed testpack:rubyx1 from Steve.");
        assertTrue(out.substring(0, Math.max(removed, 0)).contains("Steve slot 0: ItemStack{EMERALD x 3"), out);
        // /iaremove
        assertTrue(removed > 0, out);
        assertTrue(out.substring(removed).contains("Steve slot 0: ItemStack{EMERALD x 1"), out);
        // /iacustommodeldata
        assertTrue(out.contains("[Steve] [Items] testpack:ruby -> EMERALD {CustomModelData: 100000}"), out);
        // two items of one material get their own values
        assertTrue(out.contains("[Steve] [Items] testpack:wand -> PAPER {CustomModelData: 100000}"), out);
        assertTrue(out.contains("[Steve] [Items] testpack:charm -> PAPER {CustomModelData: 100001}"), out);
        // /iadrop at coordinates
        assertTrue(out.contains("[Steve] [Items] Dropped testpack:ruby at 5 64 7 world."), out);
        assertTrue(out.contains("ITEM at 5 64 7: ItemStack{EMERALD x 4"), out);
        // /iadrop at a player
        assertTrue(out.contains("[Steve] [Items] Dropped testpack:ruby at Steve."), out);
        assertTrue(out.contains("ITEM at 0 64 0: ItemStack{EMERALD x 2"), out);
        // /iadurability on a custom item sets its custom durability, which /iatag shows
        assertTrue(out.contains("[Steve] [Items] Durability set."), out);
        assertTrue(out.contains("[Steve] Custom Item: testpack:sword"), out);
        assertTrue(out.contains("\"id\":\"sword\",\"custom_durability\":40,\"max_custom_durability\":100"), out);
        // /iarepair and /iarename on the held sword
        assertTrue(out.contains("[Steve] [Items] Item repaired."), out);
        assertTrue(out.contains("[Steve] [Items] Item renamed."), out);
        assertTrue(out.contains("Steve slot 1: ItemStack{DIAMOND_SWORD x 1, UNSPECIFIC_META:{meta-type=UNSPECIFIC, display-name=Fancy Sword, lore=[§7Durability: 100 / 100]"), out);
        // an armor item without material: the slot gives the leather piece, dyed in the item's colour
        assertTrue(out.contains("Steve slot 2: ItemStack{LEATHER_HELMET x 1, UNSPECIFIC_META:{meta-type=UNSPECIFIC, display-name=Helm, lore=[§7Durability: 55 / 55], Damage=0, color=16711680"), out);
    }

    @Test
    void itemCommandsRefuseWhatTheyCannotDo(@TempDir Path dir) throws Exception {
        String out = run(dir, "tick 40", "join Steve",
                "iagive Steve", "iagive Nobody testpack:ruby", "iagive Steve testpack:nope", "iarepair",
                "op Steve", "as Steve /iarepair",
                "as Steve /iaget testpack:ruby", "as Steve /iadurability 10",
                "as Steve /iadrop testpack:ruby 1 2 3 nowhere",
                "iaremove Steve testpack:ruby 1 silent", "inventory Steve");
        assertTrue(out.contains("[Items] Wrong command usage.\n[Items] /iagive <player> <itemNameInConfig> [amount] [silent]"), out);
        assertTrue(out.contains("[Items] Player is offline."), out);
        assertTrue(out.contains("[Items] Item testpack:nope not found."), out);
        assertTrue(out.contains("This command can only be used in game."), out);
        assertTrue(out.contains("[Steve] [Items] The item in your hand can't be repaired."), out);
        assertTrue(out.contains("[Steve] [Items] Can't set the durability of the item in your hand."), out);
        assertTrue(out.contains("[Steve] [Items] World nowhere not found"), out);
        // silent removal: the ruby is gone and nobody is told
        assertFalse(out.contains("Steve slot 0:"), out);
        assertFalse(out.contains("You lost"), out);
    }

    @Test
    void interactEventRunsTheItemsCommandAndWearsItOut(@TempDir Path dir) throws Exception {
        String out = run(dir, "tick 40", "op Steve", "as Steve /iaget testpack:wand",
                "interact Steve", "tick 5", "inventory Steve",
                "interact Steve", "tick 5", "inventory Steve");
        int secondReward = out.lastIndexOf("[Steve] [Items] You obtained Ruby.");
        assertTrue(secondReward > out.indexOf("[Steve] [Items] You obtained Ruby."), out);
        String first = out.substring(0, secondReward);
        String second = out.substring(secondReward);
        // execute_commands as console: the reward command gave two rubies
        assertTrue(first.contains("[Steve] [Items] You obtained Ruby."), out);
        assertTrue(first.contains("Steve slot 1: ItemStack{EMERALD x 2"), out);
        // decrement_durability: 10 - 5 left on the wand, then it breaks and disappears
        assertTrue(first.contains("Steve slot 0: ItemStack{PAPER x 1, UNSPECIFIC_META:{meta-type=UNSPECIFIC, display-name=Wand, lore=[§7Durability: 5 / 10]"), out);
        assertFalse(second.contains("Steve slot 0:"), out);
        assertTrue(second.contains("Steve slot 1: ItemStack{EMERALD x 4"), out);
    }

    @Test
    void heldInteractAndBlockBreakActionsChangeTheItemAndGiveItems(@TempDir Path dir) throws Exception {
        String out = run(dir, "tick 40", "op Steve", "as Steve /iaget testpack:charm",
                "interact Steve", "tick 5", "inventory Steve",
                "as Steve /iaget testpack:pie", "hold Steve 2", "interact Steve", "tick 5",
                "as Steve /iaget testpack:pick", "hold Steve 3", "break Steve 3 63 3", "tick 5", "inventory Steve");
        int pie = out.indexOf("You obtained testpack:pie.");
        String charm = out.substring(0, pie);
        // interact: increment_durability 4 + 3, increment_amount one more charm, give_item two rubies
        assertTrue(charm.contains("Steve slot 0: ItemStack{PAPER x 2, UNSPECIFIC_META:{meta-type=UNSPECIFIC, display-name=Charm, lore=[§7Durability: 7 / 10]"), out);
        assertTrue(charm.contains("Steve slot 1: ItemStack{EMERALD x 2"), out);
        // held: its command gave one more ruby; interact: decrement_usages took one of two usages
        assertTrue(out.substring(pie).contains("Steve slot 1: ItemStack{EMERALD x 3"), out);
        assertTrue(out.substring(pie).contains("Steve slot 2: ItemStack{PAPER x 1, UNSPECIFIC_META:{meta-type=UNSPECIFIC, display-name=Pie, lore=[§7Durability: 1 / 2]"), out);
        // block_break: decrement_durability wears the custom durability and the vanilla damage with it
        assertTrue(out.contains("Steve slot 3: ItemStack{DIAMOND_SWORD x 1, UNSPECIFIC_META:{meta-type=UNSPECIFIC, display-name=Pick, lore=[§7Durability: 16 / 20], Damage=312,"), out);
    }

    @Test
    void cooldownsLetOneOfTwoQuickClicksThroughAndTheNextAfterTheyEnd(@TempDir Path dir) throws Exception {
        String out = run(dir, "tick 40", "op Steve", "as Steve /iaget testpack:cooler", "as Steve /iaget testpack:cooler2",
                "interact Steve", "interact Steve", "hold Steve 1", "interact Steve", "interact Steve", "inventory Steve",
                "say cooling", "wait 4", "interact Steve", "hold Steve 0", "interact Steve", "inventory Steve");
        int cooled = out.indexOf("[Server] cooling");
        // events_cooldown (the item's) and events.interact.right.cooldown (the trigger's): one ruby each, then one more
        assertTrue(out.substring(0, cooled).contains("Steve slot 2: ItemStack{EMERALD x 2,"), out);
        assertTrue(out.substring(cooled).contains("Steve slot 2: ItemStack{EMERALD x 4,"), out);
    }

    @Test
    void fishingSwapDropPickupFrameAndStandTriggersRunTheirActions(@TempDir Path dir) throws Exception {
        String out = run(dir, "tick 40", "op Steve", "as Steve /iaget testpack:rod",
                "fish Steve", "say fished", "inventory Steve", "swap Steve", "say swapped", "inventory Steve",
                "swap Steve", "drop Steve", "say dropped", "inventory Steve", "pickup Steve", "say picked", "inventory Steve",
                "op Fra", "as Fra /iaget testpack:trinket 2", "spawn item_frame 1 64 1", "use Fra", "attack Fra", "say framed", "inventory Fra",
                "spawn armor_stand 1 64 1", "dress Fra head", "dress Fra head", "say dressed", "inventory Fra");
        // fishing_start 1 + fishing_caught 2, held_offhand 16, drop 4, pickup 8 rubies
        assertTrue(between(out, "[Server] fished", "[Server] swapped").contains("Steve slot 1: ItemStack{EMERALD x 3,"), out);
        assertTrue(between(out, "[Server] swapped", "[Server] dropped").contains("Steve slot 1: ItemStack{EMERALD x 19,"), out);
        assertTrue(between(out, "[Server] swapped", "[Server] dropped").contains("Steve slot 40: ItemStack{PAPER x 1"), out);
        assertTrue(between(out, "[Server] dropped", "[Server] picked").contains("Steve slot 1: ItemStack{EMERALD x 23,"), out);
        assertTrue(between(out, "[Server] picked", "Fra joined").contains("Steve slot 1: ItemStack{EMERALD x 31,"), out);
        // item_frame.put_item 1 + remove_item 2, then armor_stand.put_item 4 + remove_item 8 rubies, once each
        assertTrue(between(out, "[Server] framed", "[Server] dressed").contains("Fra slot 1: ItemStack{EMERALD x 3,"), out);
        assertTrue(out.substring(out.indexOf("[Server] dressed")).contains("Fra slot 1: ItemStack{EMERALD x 15,"), out);
    }

    @Test
    void hatWornAndTakenOffKeepOnDeathAndGunBehavioursDoTheirJob(@TempDir Path dir) throws Exception {
        String out = run(dir, "tick 40", "op Hat", "as Hat /iaget testpack:cap 2", "interact Hat", "interact Hat", "hurt Hat zombie", "inventory Hat", "die Hat", "say unworn", "entities",
                "op Ghost", "as Ghost /iaget testpack:charm2", "as Ghost /iaget testpack:ruby 3", "die Ghost", "inventory Ghost", "say died", "entities",
                "op Gun", "as Gun /iaget testpack:gun", "as Gun /iaget testpack:bullet", "interact Gun", "say shot", "inventory Gun", "entities",
                "interact Gun", "say empty", "inventory Gun");
        // hat: one cap goes on the head, the second stays in the hand (the head is taken)
        assertTrue(out.contains("Hat slot 0: ItemStack{PAPER x 1"), out);
        assertTrue(out.contains("Hat slot 39: ItemStack{PAPER x 1"), out);
        // equipped_armor_item.player_damaged_by_entity: the worn cap gives 3 bullets once, the cap held gives none
        assertTrue(out.contains("Hat slot 1: ItemStack{PAPER x 3,"), out);
        // unwear: the cap taken off the dying player's head drops 7 rubies, once
        String unworn = between(out, "[Server] unworn", "Ghost joined");
        assertTrue(unworn.contains("ItemStack{EMERALD x 7,") && unworn.indexOf("EMERALD") == unworn.lastIndexOf("EMERALD"), out);
        // keep_on_death: the charm stays, the rubies drop
        String ghost = between(out, "Ghost joined", "[Server] died");
        assertTrue(ghost.contains("Ghost slot 0: ItemStack{PAPER x 1") && ghost.contains("id=charm2"), out);
        assertFalse(ghost.contains("EMERALD"), out);
        assertTrue(between(out, "[Server] died", "Gun joined").contains("ITEM at 0 64 0: ItemStack{EMERALD x 3"), out);
        // gun: the bullet is shot (gun_shot gives 1 ruby), then gun_no_ammo gives 5
        String shot = between(out, "[Server] shot", "[Server] empty");
        assertTrue(shot.contains("entity SNOWBALL"), out);
        assertTrue(shot.contains("Gun slot 2: ItemStack{EMERALD x 1,"), out);
        assertFalse(shot.contains("Gun slot 1:"), out);
        assertTrue(out.substring(out.indexOf("[Server] empty")).contains("Gun slot 2: ItemStack{EMERALD x 6,"), out);
    }

    @Test
    void totemAnimationPlaysAndAJukeboxTakesTheDiscFromTheHand(@TempDir Path dir) throws Exception {
        String out = run(dir, "tick 40", "op Steve", "as Steve /iaget testpack:horn", "interact Steve", "tick 5", "inventory Steve",
                "setblock 3 63 3 minecraft:jukebox", "op Dee", "as Dee /iaget testpack:disc", "interact Dee 3 63 3", "tick 5", "say playing", "inventory Dee",
                "interact Dee 3 63 3", "tick 5", "say ejected", "inventory Dee", "entities");
        // play_totem_animation loads and succeeds, so the give_item after it (skip_if_last_success) gives nothing
        assertFalse(out.contains("Unknown totem"), out);
        assertTrue(out.contains("Steve slot 0: ItemStack{PAPER x 1"), out);
        assertFalse(out.contains("Steve slot 1:"), out);
        // the disc goes from the hand into the jukebox and comes out once
        assertFalse(out.substring(out.indexOf("[Server] playing")).contains("Dee slot"), out);
        assertTrue(out.substring(out.indexOf("[Server] ejected")).contains("ITEM at 3 63 3: ItemStack{PAPER x 1"), out);
    }

    private static String between(String out, String from, String to) {
        int start = out.indexOf(from);
        return out.substring(start, out.indexOf(to, start));
    }

    @Test
    void actionPermissionAndFlowConditionLeaveActionsOut(@TempDir Path dir) throws Exception {
        String out = run(dir, "tick 40", "join Steve", "iagive Steve testpack:flute",
                "interact Steve", "tick 5", "inventory Steve");
        // feed fails on a full player, so the give_item after it is skipped (skip_if_last_fail);
        // increment_amount needs a permission Steve lacks; the last give_item runs
        assertTrue(out.contains("[Steve] [Items] No permission: test.more"), out);
        assertTrue(out.contains("Steve slot 0: ItemStack{PAPER x 1, UNSPECIFIC_META:{meta-type=UNSPECIFIC, display-name=Flute"), out);
        assertTrue(out.contains("Steve slot 1: ItemStack{EMERALD x 3,"), out);
    }
}
