// Stand-in for the CraftBukkit server (v1_20_R4): ProxiedNativeCommandSender, as in v1_21_R1.
package org.bukkit.craftbukkit.v1_20_R4.command;

import net.minecraft.commands.CommandListenerWrapper;

import org.bukkit.command.CommandSender;

public class ProxiedNativeCommandSender extends org.bukkit.craftbukkit.v1_21_R1.command.ProxiedNativeCommandSender {
    public ProxiedNativeCommandSender(CommandListenerWrapper orig, CommandSender caller, CommandSender callee) {
        super(orig, caller, callee);
    }
}
