// Stand-in for the Denizen plugin's API: ObjectTag, a value in Denizen scripts.
package com.denizenscript.denizencore.objects;

public interface ObjectTag {
}
