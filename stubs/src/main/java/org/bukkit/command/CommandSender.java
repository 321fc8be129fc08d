// Stand-in for the Bukkit/Paper server API: CommandSender, whoever runs a command or receives messages.
package org.bukkit.command;

import org.bukkit.permissions.Permissible;

public interface CommandSender extends Permissible {
    void sendMessage(String message);

    String getName();

    org.bukkit.Server getServer();
}
