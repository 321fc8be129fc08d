// Stand-in for the Denizen plugin's API: Attribute, the part of a tag being read (`<name[param]>`), with the members the plugin calls.
package com.denizenscript.denizencore.tags;

public interface Attribute {
    boolean hasParam();

    String getParam();
}
