// Stand-in for the Bukkit/Paper server API: ExperienceOrb, with the members the plugin calls.
package org.bukkit.entity;

public interface ExperienceOrb extends Entity {
    void setExperience(int value);
}
