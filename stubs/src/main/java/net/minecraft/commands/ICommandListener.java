// Stand-in for the Minecraft server internals: ICommandListener, what receives a command's feedback, with the members the plugin calls.
package net.minecraft.commands;

import net.minecraft.network.chat.IChatBaseComponent;

import org.bukkit.command.CommandSender;

public interface ICommandListener {
    /** Receives a feedback message. */
    void a(IChatBaseComponent message);

    /** Whether success feedback is taken. */
    boolean l_();

    /** Whether failure feedback is taken. */
    boolean w_();

    /** Whether feedback is told to the operators. */
    boolean U_();

    CommandSender getBukkitSender(CommandListenerWrapper wrapper);
}
