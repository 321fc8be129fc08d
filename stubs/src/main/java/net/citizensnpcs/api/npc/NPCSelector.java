// Stand-in for the Citizens plugin's API: NPCSelector, with the members the plugin calls.
package net.citizensnpcs.api.npc;

import org.bukkit.command.CommandSender;

public interface NPCSelector {
    NPC getSelected(CommandSender sender);
}
