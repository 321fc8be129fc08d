package ia.command;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.jetbrains.annotations.Nullable;

/**
 * The armor textures the pack gets for the custom armors: the leather layers of the vanilla
 * shader mode, and the extra OptiFine files.
 */
public class ArmorTextureProvider {
    private final boolean enabled;
    public int textureResolution = 16;
    public byte[] leatherLayer1;
    public byte[] leatherLayer2;
    public Map<String, InputStream> extraStreams = new HashMap<>();
    public Collection<String> ignoredPaths = new ArrayList<>();

    private ArmorTextureProvider(boolean enabled) {
        this.enabled = enabled;
    }

    public static ArmorTextureProvider create(boolean enabled) {
        return new ArmorTextureProvider(enabled);
    }

    /**
     * True when both leather layers were built; the resolution follows their width (64 pixels per
     * 16).
     */
    public boolean isEnabled() {
        return enabled && leatherLayer1 != null && leatherLayer2 != null;
    }

    /**
     * The nearest colour, changing one channel a little at a time, that no armor of the slot uses
     * yet; null when none is free within 16 steps.
     */
    @Nullable
    public static Integer findSimilarColor(int rgb, HashMap<Integer, CustomItem> usedColors) {
        int[] channels = {(rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF};
        for (int step = 1; step <= 16; step++) {
            for (int channel = 0; channel < 3; channel++) {
                for (int sign : new int[]{-1, 1}) {
                    int value = channels[channel] + sign * step;
                    if (value < 0 || value > 255) {
                        continue;
                    }
                    int[] c = channels.clone();
                    c[channel] = value;
                    int candidate = (c[0] << 16) | (c[1] << 8) | c[2];
                    if (!usedColors.containsKey(candidate)) {
                        return candidate;
                    }
                }
            }
        }
        return null;
    }

    /** Drops what was handed to the zip. */
    public void clear() {
        extraStreams.clear();
        ignoredPaths.clear();
    }

    /** Builds the leather layers of the vanilla shader mode from the bundled templates. */
    public void releaseVanilla() {
        leatherLayer1 = readLayer("/templates/textures/leather_layer_1.png");
        leatherLayer2 = readLayer("/templates/textures/leather_layer_2.png");
    }

    /** Drops the OptiFine files of an earlier build. */
    public void releaseOptifine() {
        extraStreams.clear();
    }

    public void reset() {
        clear();
        leatherLayer1 = null;
        leatherLayer2 = null;
    }

    @Nullable
    private byte[] readLayer(String path) {
        if (!enabled) {
            return null;
        }
        try (InputStream in = ArmorTextureProvider.class.getResourceAsStream(path)) {
            if (in == null) {
                return null;
            }
            byte[] bytes = in.readAllBytes();
            BufferedImage image = ImageIO.read(new java.io.ByteArrayInputStream(bytes));
            if (image != null) {
                textureResolution = image.getWidth() / 4;
            }
            return bytes;
        } catch (IOException e) {
            ConsoleLog.error("Failed to read armor texture " + path, e);
            return null;
        }
    }
}
