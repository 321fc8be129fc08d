package ia.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One server start drives the core jobs; between the loads the content and language files change. */
class CoreIT {
    private static final String FIRST = """
            info:
              namespace: testpack
            items:
              ruby:
                display_name: Ruby
                resource: {material: EMERALD, generate: false, model_path: item/ruby}
              sapphire:
                display_name: Sapphire
                resource: {material: PAPER, generate: false, model_path: item/sapphire}
            """;
    private static final String CHANGED = FIRST.replace("sapphire", "topaz").replace("Sapphire", "Topaz");

    @TempDir
    static Path dir;
    @TempDir
    static Path otherDir;
    static String out;
    /** A start whose config.yml picks the language xx and turns the update check off. */
    static String configured;

    @BeforeAll
    static void run() throws Exception {
        // The update check's resource API, on this machine
        HttpServer api = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        api.createContext("/", exchange -> {
            byte[] body = "{\"current_version\":\"9.9.9\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        api.start();
        Path data = StandInRun.dataFolderWithContent(dir, FIRST);
        Runnable change = () -> {
            try {
                Files.writeString(data.resolve("contents/testpack/configs/items.yml"), CHANGED);
                Path lang = data.resolve("lang/en.yml");
                Files.writeString(lang, Files.readString(lang).replace("§cPlayer is offline.", "§cNobody home."));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        };
        List<String> jvmArgs = List.of("-Dupdate-checker.api=http://localhost:" + api.getAddress().getPort() + "/api");
        Path other = StandInRun.dataFolderWithContent(otherDir, FIRST);
        Files.writeString(other.resolve("config.yml"), "update-checker: false\nmobs:\n  enabled: false\nconfig_files:\n  lang: xx\n");
        Files.writeString(Files.createDirectories(other.resolve("lang")).resolve("xx.yml"), "prefix: \"&7[&bXx&7] \"\nplayer-offline: \"&cNicht online.\"\n");
        try {
            configured = StandInRun.run(other, jvmArgs, "tick 40", "iaplaysound x Nobody", "iacleancache",
                    "iasummon testpack:ruby", "op Steve", "as Steve /iaget testpack:ruby");
            out = StandInRun.run(data, jvmArgs,
                    "tick 40", "op Steve", "as Steve /iaget testpack:ruby", "inventory Steve", "iainfo", "iahelp",
                    "iaplaysound minecraft:block.note_block.harp Steve 2 1", "sounds Steve", "iaplaysound x Nobody",
                    "iaplaysound x", "iadebug", "as Steve /iadebug region", "iadebug region world 0 0",
                    "iadebug region world x 0", "iacleancache", "iacleancache blocks",
                    change,
                    "iaconfig", "iaplaysound x Nobody", "iareload", "iareload", "tick 100", "as Steve /iaget testpack:topaz",
                    "as Steve /iaget testpack:sapphire", "iacleancache items", "iareload", "tick 100",
                    "as Steve /iaget testpack:topaz");
        } finally {
            api.stop(0);
        }
    }

    @Test
    void startStopsAtTheIntegrityCheckAfterContentsLoaded() {
        assertTrue(out.contains("[SEVERE] Error occurred while enabling IA"), out);
        assertTrue(out.matches("(?s).*The hidden value of \\w+ is not in this source.*"), out);
        assertTrue(out.contains("[Steve] [Items] You obtained testpack:ruby."), out);
        assertTrue(out.contains("Steve slot 0: ItemStack{EMERALD x 1"), out);
    }

    @Test
    void updateCheckerAnnouncesTheNewerVersion() {
        assertTrue(out.contains("UPDATE available!"), out);
        assertTrue(out.contains("Current version: 4.0.0"), out);
        assertTrue(out.contains("Online version: 9.9.9"), out);
    }

    @Test
    void updateCheckerTurnedOffInConfigAnnouncesNothing() {
        assertFalse(configured.contains("UPDATE available!"), configured);
    }

    @Test
    void languageChosenInConfigFallsBackToEnglishForMissingKeys() {
        assertTrue(configured.contains("[Xx] Nicht online."), configured);
        assertTrue(configured.contains("[Xx] Wrong command usage. /iacleancache <items|blocks>"), configured);
    }

    @Test
    void iagetAnswersInTheChosenLanguageOrElseInEnglish() {
        assertTrue(configured.contains("[Steve] [Xx] You obtained testpack:ruby."), configured);
    }

    @Test
    void aStartOnAnExistingConfigKeepsMobsDisabled() {
        // config.yml was there before the start, so its options were migrated
        assertTrue(configured.contains("Command disabled. (config option: 'mobs.enabled')"), configured);
    }

    @Test
    void iainfoCountsTheLoadedItems() {
        assertTrue(out.contains("[Items] Version: 4.0.0"), out);
        assertTrue(out.contains("[Items]      Items: 2\n"), out);
        assertTrue(out.contains("[Items]      Namespaces: 1\n"), out);
    }

    @Test
    void iahelpListsEveryCommandWithItsDescription() {
        assertTrue(out.contains("[Items] /iaget Gives you an item."), out);
        assertTrue(out.contains("[Items] /iaresource Shows the resource pack path, link and size."), out);
        assertTrue(out.contains("[Items] /iahelp Lists the commands."), out);
    }

    @Test
    void iaplaysoundPlaysToTheNamedPlayer() {
        assertTrue(out.contains("Steve heard: minecraft:block.note_block.harp"), out);
        assertTrue(out.contains("[Items] Player is offline."), out);
        assertTrue(out.contains("[Items] Wrong command usage. /iaplaysound <sound> <player>."), out);
    }

    @Test
    void iadebugShowsTheRegionOfThePlayerOrOfTheGivenChunk() {
        assertTrue(out.contains("[Items] Wrong command usage.\n[Items] /iadebug <action> [arguments]"), out);
        assertTrue(out.contains("[Steve] [Items] Region: r.0.0.pregion"), out);
        // The test's own world holds no stored chunk in that region yet.
        assertTrue(out.contains("[Items] Region: r.0.0.pregion\n[Items] Loaded Chunks: 0"), out);
        assertTrue(out.contains("[Items] Command error. Make sure you used it correctly."), out);
    }

    @Test
    void iaconfigReloadsTheLanguageFile() {
        assertTrue(out.contains("[Items] Reloaded config.yml and the language file.\n[Items] Nobody home."), out);
    }

    @Test
    void iareloadLoadsTheChangedContentFile() {
        assertTrue(out.contains("Detected file changes: contents/testpack/configs/items.yml"), out);
        assertTrue(out.contains("[Steve] [Items] You obtained testpack:topaz."), out);
        assertTrue(out.contains("[Steve] [Items] Item testpack:sapphire not found."), out);
    }

    @Test
    void iareloadReusesAnUnchangedFileWithoutParsingItAgain() {
        assertEquals(1, out.split("Detected file changes", -1).length - 1, out);
        assertEquals(2, out.split("You obtained testpack:topaz\\.", -1).length - 1, out);
    }

    @Test
    void iareloadIsRefusedWhileAReloadRunsAndAllowedAfter() {
        assertTrue(out.contains("[Items] Already reloading... Please wait before using /iareload"), out);
        assertEquals(2, out.split("Reloading\\.\\.\\.", -1).length - 1, out);
    }

    @Test
    void iacleancacheRemovesTheIdsOfItemsNoLongerLoaded() {
        assertTrue(out.contains("[Items] Wrong command usage. /iacleancache <items|blocks>"), out);
        assertTrue(out.contains("[Items] Removed 0 unused blocks from cache."), out);
        assertTrue(out.contains("[Items] Removed 1 unused items from cache."), out);
    }
}
