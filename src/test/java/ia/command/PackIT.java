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
            """;

    @Test
    void packIsZippedHostedAndSent(@TempDir Path dir) throws Exception {
        Path data = StandInRun.dataFolderWithContent(dir, CONTENT);
        byte[] png = png();
        Path textures = Files.createDirectories(data.resolve("contents/testpack/resourcepack/assets/testpack/textures/item"));
        Files.write(textures.resolve("ruby.png"), png);
        Files.writeString(textures.resolve("ruby.psd"), "layers");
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
                "pack Steve accepted", "pack Steve loaded", "pack Steve invalid_url", "join Alex", "wait 1", "pack Alex declined");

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

        // After a restart the pack already built is hashed at start, and a joining player is sent it, required
        String again = StandInRun.run(data, "tick 40", "join Alex", "wait 1", "packets Alex");
        assertTrue(again.contains("Alex packet: ClientboundResourcePackPushPacket[id=d69238f2-b7ce-30b0-8262-17cd9490f29d, url=http://localhost:"
                + port + "/generated.zip, hash=" + sha1 + ", required=true"), again);
    }

    @Test
    void noHostZipsButLeavesTheUploadToTheAdmin(@TempDir Path dir) throws Exception {
        // config.yml's default hosting is no-host
        String out = StandInRun.run(StandInRun.dataFolderWithContent(dir), "tick 40", "op Steve", "as Steve /iazip",
                "wait 60 You selected", "wait 1", "packets Steve");
        assertTrue(Files.exists(dir.resolve("output/generated.zip")), out);
        assertTrue(out.contains("You selected no-host so you will have to handle the pack upload and apply manually."), out);
        assertFalse(out.contains("Steve packet: ClientboundResourcePackPushPacket"), out);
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
