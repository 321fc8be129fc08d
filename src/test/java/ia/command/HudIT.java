package ia.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Font images, HUDs, player stats, the /ia category menu and :font_image: replacement. */
class HudIT {
    // Font images take pool characters from U+E000 on, in load order: heart, half, empty, one, two, three, full, blank.
    static final String HEART = "\uE000", EMPTY = "\uE002", FRAME_1 = "\uE004", FRAME_2 = "\uE005", FULL = "\uE006", BLANK = "\uE007";
    /** The white colour code before every HUD glyph. */
    static final String WHITE = "§x§f§f§f§f§f§f";

    static final String CONTENT = """
            info:
              namespace: testpack
            items:
              ruby:
                display_name: "Ruby :heart:"
                resource:
                  material: EMERALD
                  generate: false
                  model_path: item/ruby
            font_images:
              heart: {path: font/heart.png, y_position: 8, scale_ratio: 9, show_in_gui: true}
              half: {path: font/half.png, y_position: 8, scale_ratio: 9}
              empty: {path: font/empty.png, y_position: 8, scale_ratio: 9}
              one: {path: font/heart.png}
              two: {path: font/heart.png}
              three: {path: font/heart.png}
              ghost: {path: font/missing.png, show_in_gui: true}
              full: {path: font/heart.png}
              blank: {path: font/heart.png}
            huds:
              mana:
                type: STATUS
                x_position_pixels: 10
                value: {min: 0, max: 10, start: 5, player_stat_name: mana}
                images: {positive: testpack:heart, half: testpack:half, negative: testpack:empty}
              thirst:
                type: STATUS
                worlds: [nether_*]
                value: {min: 0, max: 10, start: 5, player_stat_name: thirst}
                images: {positive: testpack:heart, half: testpack:half, negative: testpack:empty}
              bars:
                type: FRAMES
                value: {min: 0, max: 2, start: 1, player_stat_name: bars}
                images: {frames: [testpack:one, testpack:two, testpack:three]}
              regen:
                type: STATUS
                value:
                  min: 0
                  max: 100
                  start: 2
                  player_stat_name: regen
                  triggers: {increment: {generic_over_time: {every_ticks: 20, amount: 1}}}
                images: {positive: testpack:half, half: testpack:half, negative: testpack:half}
              left:
                type: STATUS
                direction: LEFT
                value: {min: 0, max: 3, start: 1, player_stat_name: left}
                images: {positive: testpack:full, half: testpack:half, negative: testpack:blank}
              level:
                type: STATUS
                value: {min: 0, max: 2, start: 0, player_stat_name: level}
                images: {positive: testpack:half, half: testpack:half, negative: testpack:half}
              rest:
                type: STATUS
                value:
                  min: 0
                  max: 10
                  start: 2
                  player_stat_name: rest
                  triggers: {increment: {generic_over_time: {every_ticks: 40, amount: 1}}}
                images: {positive: testpack:half, half: testpack:half, negative: testpack:half}
            categories:
              gems: {icon: testpack:ruby, name: Gems, permission: ia.user.ia.gems, items: [testpack:ruby]}
              secret: {icon: testpack:ruby, name: Secret, permission: ia.user.ia.secret, items: [testpack:ruby]}
              hearts: {icon: testpack:ruby, name: ":heart: Hearts", items: [testpack:ruby]}
            """;

    static String fonts, huds, restarted;
    static Path data;

    @BeforeAll
    static void run(@TempDir Path dir) throws Exception {
        data = StandInRun.dataFolderWithContent(dir.resolve("plugin"), CONTENT);
        for (String name : List.of("heart", "half", "empty")) {
            Path png = Files.createDirectories(data.resolve("contents/testpack/textures/font")).resolve(name + ".png");
            ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "png", png.toFile());
        }
        fonts = StandInRun.run(data, "tick 40", "op Steve", "perm Alex ia.user.ia.gems",
                "as Steve /iaimage", "as Steve /iaimage hi :heart: :ghost:", "as Alex /iaimage yo :heart:", "as Steve /iaget testpack:ruby",
                "inventory Steve", "as Alex /ia", "menu Alex", "as Alex /ia gems", "menu Alex", "tick 20", "actionbar Steve",
                "as Steve /iaget :heart:", "as Steve /ia hearts", "menu Steve",
                "as Steve /iazip", "wait 60 You selected", "wait 1");
        // The stand-in's players never accept a resource pack: from here on HUDs show all the same.
        Files.writeString(data.resolve("config.yml"), "huds:\n  hide_if_pack_not_accepted: false\n");
        huds = StandInRun.run(data, "tick 40", "op Steve", "join Alex", "tick 20", "actionbar Steve",
                "as Steve /iaplayerstat write Steve mana 3", "as Steve /iaplayerstat read Steve mana float",
                "as Steve /iaplayerstat write Alex mana 2", "as Steve /iaplayerstat write Alex thirst 2",
                "as Steve /iaplayerstat read Alex nope float", "tick 20", "actionbar Steve", "actionbar Alex",
                "as Steve /iahud testpack:mana", "tick 20", "actionbar Steve", "actionbar Alex",
                // from the console: a stat starting at 0, then each player's over-time trigger
                "iaplayerstat write Steve level 2", "iaplayerstat read Steve level float",
                "iaplayerstat read Steve rest float", "iaplayerstat read Alex rest float", "tick 80",
                "iaplayerstat read Steve rest float", "iaplayerstat read Alex rest float");
        restarted = StandInRun.run(data, "tick 40", "op Steve", "as Steve /iaplayerstat read Steve mana float",
                "as Steve /iaplayerstat read Steve regen float", "tick 40", "as Steve /iaplayerstat read Steve regen float",
                "actionbar Steve", "as Steve /iaplayerstat increment Steve bars int", "tick 20", "actionbar Steve");
    }

    @Test
    void iaimageOpensBookOfGuiFontImages() {
        assertTrue(fonts.contains("Steve book page 1: " + HEART + "\n"), fonts);
    }

    @Test
    void chatPlaceholdersBecomeFontImagesAndUnloadedOnesStay() {
        assertTrue(fonts.contains("Image not found for font_image 'testpack:ghost'"), fonts);
        assertTrue(fonts.contains("<Steve> hi " + HEART + " :ghost:"), fonts);
    }

    @Test
    void aPlayerWithoutOperatorRightsUsesAnImageWithNoPermission() {
        assertTrue(fonts.contains("<Alex> yo " + HEART), fonts);
    }

    @Test
    void messagesAndMenuTitlesTheServerSendsCarryTheImageInPlaceOfItsPlaceholder() {
        assertTrue(fonts.contains("[Steve] [Items] Item " + HEART + " not found."), fonts);
        assertTrue(fonts.contains("Steve menu: " + HEART + " Hearts\n"), fonts);
    }

    @Test
    void theZippedFontGivesTheOffsetCharactersTheirWidths() throws Exception {
        Map<String, Integer> expected = new HashMap<>(Map.of("\uF800", 0, "\uF820", 0));
        for (int k = 0; k <= 10; k++) {
            expected.put(String.valueOf((char) ('\uF801' + k)), -(1 << k));
            expected.put(String.valueOf((char) ('\uF821' + k)), 1 << k);
        }
        try (ZipFile z = new ZipFile(data.resolve("output/generated.zip").toFile())) {
            JsonObject font = JsonParser.parseString(new String(z.getInputStream(z.getEntry("assets/minecraft/font/default.json")).readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            Map<String, Integer> advances = new HashMap<>();
            for (JsonElement provider : font.getAsJsonArray("providers")) {
                if (provider.getAsJsonObject().get("type").getAsString().equals("space")) {
                    provider.getAsJsonObject().getAsJsonObject("advances").entrySet().forEach(e -> advances.put(e.getKey(), e.getValue().getAsInt()));
                }
            }
            assertEquals(expected, advances, font.toString());
        }
    }

    @Test
    void itemNamePlaceholderBecomesFontImage() {
        assertTrue(fonts.contains("Steve slot 0: ItemStack{EMERALD x 1, UNSPECIFIC_META:{meta-type=UNSPECIFIC, display-name=Ruby " + HEART + ","), fonts);
    }

    @Test
    void iaOpensCategoriesThePlayerMaySeeAndACategoryItsItems() {
        String[] menus = fonts.split("Alex menu: ");
        assertEquals(3, menus.length, fonts);
        assertTrue(menus[1].contains("slot 0: ItemStack{EMERALD x 1, UNSPECIFIC_META:{meta-type=UNSPECIFIC, display-name=§fGems"), fonts);
        assertFalse(menus[1].contains("Secret"), fonts);
        assertTrue(menus[2].startsWith("Gems"), fonts);
        assertTrue(menus[2].contains("slot 0: ItemStack{EMERALD x 1, UNSPECIFIC_META:{meta-type=UNSPECIFIC, display-name=Ruby " + HEART), fonts);
    }

    @Test
    void hudIsHiddenFromPlayersWithoutTheResourcePack() {
        assertTrue(fonts.contains("Steve action bar: null"), fonts);
    }

    @Test
    void statusHudShowsEachPlayersStatAndIahudHidesItForThatPlayer() {
        List<String> bars = huds.lines().filter(l -> l.contains(" action bar: ")).toList();
        assertEquals(5, bars.size(), huds);
        assertEquals(List.of(5, 5), glyphs(bars.get(0)), bars.get(0));
        assertEquals(List.of(3, 7), glyphs(bars.get(1)), bars.get(1));
        assertEquals(List.of(2, 8), glyphs(bars.get(2)), bars.get(2));
        assertEquals(List.of(0, 0), glyphs(bars.get(3)), bars.get(3));
        assertEquals(List.of(2, 8), glyphs(bars.get(4)), bars.get(4));
    }

    @Test
    void iaplayerstatWritesAndReadsAndRefusesOtherPlayersStatsOfHudsNotInTheirWorld() {
        // Steve writes his mana, reads it, writes Alex's mana, is refused Alex's thirst (a HUD of
        // other worlds) and reads a stat nobody has.
        List<String> replies = huds.lines().filter(l -> l.startsWith("[Steve] ")).map(l -> l.replaceFirst("^\\[Steve\\] (&.)?", "")).toList();
        assertEquals(List.of("Stat value set.", "Value: 3.0", "Stat value set.",
                "This player bypasses this stat, it can't be changed.", "Value: stat nope not found"), replies, huds);
    }

    @Test
    void leftBarShowsItsCellsReversed() {
        // left is 1 of 3: full, blank, blank drawn from the right
        String bar = huds.lines().filter(l -> l.contains(" action bar: ")).findFirst().orElseThrow();
        assertTrue(bar.contains(WHITE + BLANK + WHITE + BLANK + WHITE + FULL), bar);
    }

    @Test
    void aStatStartingAtZeroIsCreatedAndWritten() {
        assertEquals("Value: 2.0", huds.lines().filter(l -> l.startsWith("Value: ")).findFirst().orElseThrow(), huds);
    }

    @Test
    void eachPlayersOverTimeTriggerRaisesTheirOwnStat() {
        // every 40 ticks: Steve's and Alex's rest, read before and after 80 ticks
        List<String> values = huds.lines().filter(l -> l.startsWith("Value: ")).toList();
        List<Float> rest = values.subList(values.size() - 4, values.size()).stream().map(l -> Float.valueOf(l.substring(7))).toList();
        assertEquals(rest.get(0) + 2, rest.get(2), huds);
        assertEquals(rest.get(1) + 2, rest.get(3), huds);
    }

    @Test
    void playerStatsSurviveARestart() {
        assertTrue(restarted.contains("Value: 3.0"), restarted);
    }

    @Test
    void overTimeTriggerRaisesTheStatEverySecond() {
        List<Float> regen = restarted.lines().filter(l -> l.contains("Value: ")).skip(1)
                .map(l -> Float.valueOf(l.substring(l.indexOf("Value: ") + 7))).toList();
        assertEquals(2, regen.size(), restarted);
        assertEquals(regen.get(0) + 2, regen.get(1), restarted);
    }

    @Test
    void framesHudShowsTheFrameOfTheValue() {
        List<String> bars = restarted.lines().filter(l -> l.contains(" action bar: ")).toList();
        assertEquals(2, bars.size(), restarted);
        assertTrue(bars.get(0).contains(FRAME_1) && !bars.get(0).contains(FRAME_2), bars.get(0));
        assertTrue(bars.get(1).contains(FRAME_2) && !bars.get(1).contains(FRAME_1), bars.get(1));
    }

    /** How many full and empty heart glyphs the action bar line shows. */
    static List<Integer> glyphs(String line) {
        return List.of(line.split(HEART, -1).length - 1, line.split(EMPTY, -1).length - 1);
    }
}
