// Stand-in for MythicMobs: ISkillMechanic, a skill mechanic; the plugin looks for it to tell MythicMobs 5 from older versions.
package io.lumine.mythic.api.skills;

public interface ISkillMechanic {
}
