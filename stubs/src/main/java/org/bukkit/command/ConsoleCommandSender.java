// Stand-in for the Bukkit/Paper server API: ConsoleCommandSender, the server console.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
