// Stand-in for LibsDisguises: DisguiseUtilities, the running disguises, with the members the plugin calls.
package me.libraryaddict.disguise.utilities;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.Gson;

import me.libraryaddict.disguise.disguisetypes.TargetedDisguise;

public class DisguiseUtilities {
    private static final Map<UUID, Set<TargetedDisguise>> disguises = new ConcurrentHashMap<>();
    /** Entities whose disguises are stored on disk by a plugin. */
    private static final HashSet<UUID> savedDisguiseList = new HashSet<>();
    private static final Gson gson = new Gson();

    public static Map<UUID, Set<TargetedDisguise>> getDisguises() {
        return disguises;
    }

    public static boolean isSavedDisguise(UUID entity) {
        return savedDisguiseList.contains(entity);
    }

    public static Gson getGson() {
        return gson;
    }

    public static void resetPluginTimer() {
    }
}
