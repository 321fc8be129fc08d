package dev.lone.itemsadder;

import java.util.HashSet;
import java.util.Set;

/**
 * Small helpers shared by the font images and the HUDs.
 */
public final class Utils {

    /** Namespaced ids of every HUD built by the last load. */
    public static final Set<String> registeredIds = new HashSet<>();

    private Utils() {
    }

    /**
     * The permission node that lets a player use a font image, from the image's configured
     * permission.
     */
    public static String encodeChar(String rawChar) {
        return "ia.user.image.use." + rawChar;
    }

    public static void registerId(String namespacedId) {
        registeredIds.add(namespacedId);
    }
}
