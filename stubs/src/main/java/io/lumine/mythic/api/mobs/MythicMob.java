// Stand-in for MythicMobs: MythicMob, a configured mob type, with the members the plugin calls.
package io.lumine.mythic.api.mobs;

public interface MythicMob {
    String getInternalName();
}
