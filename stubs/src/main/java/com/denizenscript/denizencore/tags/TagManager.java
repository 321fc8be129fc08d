// Stand-in for the Denizen plugin's API: TagManager, the base tags of Denizen scripts, with the members the plugin calls.
package com.denizenscript.denizencore.tags;

import java.util.HashMap;
import java.util.Map;

import com.denizenscript.denizencore.objects.ObjectTag;

public final class TagManager {
    private static final Map<String, TagRunnable.RootForm<?>> baseTags = new HashMap<>();

    private TagManager() {
    }

    public static <R extends ObjectTag> void registerTagHandler(Class<R> returnType, String name, TagRunnable.RootForm<R> runnable) {
        baseTags.put(name, runnable);
    }

    public static void unregisterTagHandler(String name) {
        baseTags.remove(name);
    }
}
