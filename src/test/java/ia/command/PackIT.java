package ia.command;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipFile;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PackIT {
    static final String CONTENT = """
            info:
              namespace: testpack
            items:
              ruby:
                display_name: Ruby
                resource:
                  material: EMERALD
                  generate: true
                  textures:
                  - item/ruby.png
              amber_block:
                display_name: Amber Block
                resource: {material: PAPER, generate: true, textures: [block/amber_block.png]}
                specific_properties:
                  block:
                    placed_model: {type: REAL_NOTE}
            """;

    @Test
    void packIsZippedHostedAndSent(@TempDir Path dir) throws Exception {
        Path data = StandInRun.dataFolderWithContent(dir, CONTENT);
        byte[] png = png();
        Path textures = Files.createDirectories(data.resolve("contents/testpack/resourcepack/assets/testpack/textures/item"));
        Files.write(textures.resolve("ruby.png"), png);
        Files.writeString(textures.resolve("ruby.psd"), "layers");
        Files.write(Files.createDirectories(textures.resolveSibling("block")).resolve("amber_block.png"), png);
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Files.writeString(data.resolve("config.yml"), """
                resource-pack:
                  command:
                    usage-cooldown-seconds: 60
                  hosting:
                    no-host:
                      enabled: false
                    self-host:
                      enabled: true
                      server-ip: localhost
                      pack-port: %d
                """.formatted(port));

        String out = StandInRun.run(data, "tick 40", "iazip", "wait 60 [Pack] Applied to",
                "iasha1 local", "wait 30 SHA1:",
                "op Steve", "as Steve /iasha1 online", "wait 30 [Steve] [Items] SHA1:",
                "wait 1", "pack Steve loaded", "as Steve /iatexture", "as Steve /iatexture",
                "as Steve /iatexture Nobody", "wait 1", "packets Steve",
                "pack Steve accepted", "pack Steve loaded", "pack Steve invalid_url", "join Alex", "wait 1", "pack Alex declined",
                "setblock 2 63 0 stone", "as Steve /iaget testpack:amber_block", "hold Steve 0", "wait 1", "place Steve 2 64 0", "block 2 64 0");

        // /iazip: the zip holds the item's generated model, its texture and the override on the vanilla item
        Path zip = data.resolve("output/generated.zip");
        assertTrue(Files.exists(zip), out);
        try (ZipFile z = new ZipFile(zip.toFile())) {
            String emerald = new String(z.getInputStream(z.getEntry("assets/minecraft/models/item/emerald.json")).readAllBytes());
            assertTrue(emerald.contains("\"model\":\"testpack:ia_auto_gen/ruby\""), emerald);
            String model = new String(z.getInputStream(z.getEntry("assets/testpack/models/ia_auto_gen/ruby.json")).readAllBytes());
            assertTrue(model.contains("\"layer0\":\"testpack:item/ruby\""), model);
            assertArrayEquals(png, z.getInputStream(z.getEntry("assets/testpack/textures/item/ruby.png")).readAllBytes());
            // files of the extensions config.yml ignores stay out
            assertNull(z.getEntry("assets/testpack/textures/item/ruby.psd"));
            // the placed custom block's state shows its model, a cube of its texture; other states keep the vanilla look
            String placed = out.lines().filter(l -> l.startsWith("block 2 64 0: minecraft:note_block[")).findFirst().orElseThrow();
            String noteBlock = new String(z.getInputStream(z.getEntry("assets/minecraft/blockstates/note_block.json")).readAllBytes());
            String[] properties = placed.substring(placed.indexOf('[') + 1, placed.length() - 1).split(",");
            String when = String.join(",", java.util.Arrays.stream(properties).map(p -> "\"" + p.replace("=", "\":\"") + "\"").toList());
            String differs = String.join(",", java.util.Arrays.stream(properties).map(p -> "{\"" + p.replace("=", "\":\"!") + "\"}").toList());
            assertTrue(noteBlock.contains("{\"when\":{" + when + "},\"apply\":{\"model\":\"testpack:ia_auto_gen/amber_block\"}}"), noteBlock + out);
            assertTrue(noteBlock.contains("{\"when\":{\"AND\":[{\"OR\":[" + differs + "]}]},\"apply\":{\"model\":\"minecraft:block/original/note_block\"}}"), noteBlock);
            String block = new String(z.getInputStream(z.getEntry("assets/testpack/models/ia_auto_gen/amber_block.json")).readAllBytes());
            assertTrue(block.contains("\"parent\":\"minecraft:block/cube_all\"") && block.contains("\"all\":\"testpack:block/amber_block\""), block);
        }
        String sha1 = DigestUtils.sha1Hex(Files.readAllBytes(zip));
        // /iasha1 local hashes the zip on disk
        assertTrue(out.contains("[INFO] [IA] SHA1: " + sha1), out);
        // /iasha1 online downloads the pack from its URL: the self-host server serves the zip
        assertTrue(out.contains("[Steve] [Items] SHA1: " + sha1), out);
        String sent = "Steve packet: ClientboundResourcePackPushPacket[id=d69238f2-b7ce-30b0-8262-17cd9490f29d, url=http://localhost:"
                + port + "/generated.zip, hash=" + sha1;
        // joining sends the pack once; /iatexture sends it again only once the player answered the first (loaded); the
        // next /iatexture waits out the cooldown
        assertEquals(2, out.lines().filter(l -> l.startsWith(sent)).count(), out);
        assertTrue(out.contains("[Steve] [Items] Please wait "), out);
        // /iatexture for a player who is not online
        assertTrue(out.contains("Player is offline."), out);
        // the player's answers: accepting shows the title until the pack is loaded; an invalid URL is told; declining
        // kicks, but not an operator (Steve)
        assertTrue(out.contains("Steve title: Applying resource pack\n"), out);
        assertTrue(out.contains("Steve title:  \n"), out);
        assertTrue(out.contains("[Steve] The resource pack URL is invalid."), out);
        assertTrue(out.contains("Alex kicked: You must accept the resource pack to play."), out);
        assertFalse(out.contains("Steve kicked"), out);

        // After a restart the pack already built is hashed at start; with apply-during-chunk-load-phase it becomes the
        // server's pack, which a joining player is sent, required
        Files.writeString(data.resolve("config.yml"), Files.readString(data.resolve("config.yml")).replace("resource-pack:\n",
                "resource-pack:\n  apply-during-chunk-load-phase: true\n"));
        String again = StandInRun.run(data, "tick 40", "join Alex", "wait 5", "packets Alex");
        assertTrue(again.contains("Alex packet: ClientboundResourcePackPushPacket[id=d69238f2-b7ce-30b0-8262-17cd9490f29d, url=http://localhost:"
                + port + "/generated.zip, hash=" + sha1 + ", required=true"), again);
    }

    @Test
    void noHostZipsTwiceAndMergesFoldersByPriority(@TempDir Path dir) throws Exception {
        // no host enabled: no-host is used; another plugin's pack folder is merged; two content folders share an entry
        Path data = StandInRun.dataFolderWithContent(dir.resolve("IA"));
        Files.writeString(data.resolve("config.yml"), """
                resource-pack:
                  hosting:
                    no-host:
                      enabled: false
                  zip:
                    merge_other_plugins_resourcepacks_folders: [plugins/OtherPlugin/pack]
                    contents-folders-priority: [beta]
                """);
        Path other = Files.createDirectories(dir.resolve("OtherPlugin/pack/assets/otherns/models/item"));
        Files.writeString(other.resolve("coin.json"), "{\"parent\":\"item/generated\"}");
        byte[] png = png();
        for (String folder : new String[] {"alpha", "beta"}) {
            Path textures = Files.createDirectories(data.resolve("contents/" + folder + "/resourcepack/assets/shared/textures/item"));
            Files.write(textures.resolve("same.png"), folder.equals("beta") ? png : new byte[] {1, 2, 3});
        }
        String out = StandInRun.run(data, "tick 40", "iazip", "wait 60 You selected", "wait 1",
                "op Steve", "as Steve /iazip", "wait 60 [Steve] You selected", "wait 1", "packets Steve");
        assertTrue(out.contains("Enabled 'no-host' option temporarily."), out);
        assertEquals(2, out.lines().filter(l -> l.contains("You selected no-host so you will have to handle the pack upload and apply manually.")).count(), out);
        assertFalse(out.contains("Already reloading"), out);
        assertFalse(out.contains("Steve packet: ClientboundResourcePackPushPacket"), out);
        // the asset-name list ships as an empty placeholder: no error at start
        assertFalse(out.contains("vanilla-resourcepack-files-names"), out);
        try (ZipFile z = new ZipFile(data.resolve("output/generated.zip").toFile())) {
            assertEquals("{\"parent\":\"item/generated\"}", new String(z.getInputStream(z.getEntry("assets/otherns/models/item/coin.json")).readAllBytes()));
            assertArrayEquals(png, z.getInputStream(z.getEntry("assets/shared/textures/item/same.png")).readAllBytes());
        }
    }

    /** A 2x2 red PNG. */
    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 2, 0, 0, 0, 2, 8, 2, 0, 0, 0});
        byte[] raw = {0, (byte) 255, 0, 0, (byte) 255, 0, 0, 0, (byte) 255, 0, 0, (byte) 255, 0, 0};
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[64];
        int n = deflater.deflate(buf);
        chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes());
        crc.update(data);
        int n = data.length;
        out.write(n >>> 24); out.write(n >>> 16); out.write(n >>> 8); out.write(n);
        out.writeBytes(type.getBytes());
        out.writeBytes(data);
        long c = crc.getValue();
        out.write((int) (c >>> 24)); out.write((int) (c >>> 16)); out.write((int) (c >>> 8)); out.write((int) c);
    }
}
