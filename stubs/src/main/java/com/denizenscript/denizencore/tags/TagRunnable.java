// Stand-in for the Denizen plugin's API: TagRunnable, the code behind a tag, with the members the plugin calls.
package com.denizenscript.denizencore.tags;

import com.denizenscript.denizencore.objects.ObjectTag;

public class TagRunnable {
    /** Reads a base tag; null when it has no value. */
    public interface RootForm<R extends ObjectTag> {
        R run(Attribute attribute);
    }
}
