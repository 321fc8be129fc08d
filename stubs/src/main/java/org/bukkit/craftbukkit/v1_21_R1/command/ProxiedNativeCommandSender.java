// Stand-in for the CraftBukkit server (v1_21_R1): ProxiedNativeCommandSender, a server command source acting for a sender, with the members the plugin calls.
package org.bukkit.craftbukkit.v1_21_R1.command;

import java.util.UUID;

import net.minecraft.commands.CommandListenerWrapper;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class ProxiedNativeCommandSender implements CommandSender {
    private final CommandListenerWrapper orig;
    private final CommandSender caller;
    private final CommandSender callee;

    public ProxiedNativeCommandSender(CommandListenerWrapper orig, CommandSender caller, CommandSender callee) {
        this.orig = orig;
        this.caller = caller;
        this.callee = callee;
    }

    public CommandListenerWrapper getHandle() { return orig; }

    /** Messages go to the caller. */
    public void sendMessage(String message) { caller.sendMessage(message); }
    public void sendMessage(String... messages) { for (String message : messages) sendMessage(message); }
    public void sendMessage(UUID sender, String message) { sendMessage(message); }
    public void sendMessage(UUID sender, String... messages) { sendMessage(messages); }

    /** The name and server are the callee's; permissions are the caller's. */
    public String getName() { return callee.getName(); }
    public Server getServer() { return callee.getServer(); }
    public boolean hasPermission(String name) { return caller.hasPermission(name); }
    public boolean isOp() { return caller.isOp(); }
}
