// Stand-in for the Minecraft server internals: CommandListenerWrapper, the source a command runs as, with the members the plugin calls.
package net.minecraft.commands;

public class CommandListenerWrapper {
    /** Where the feedback goes. */
    public final ICommandListener c;

    public CommandListenerWrapper(ICommandListener listener) { this.c = listener; }

    /** This source with its feedback going to the other listener. */
    public CommandListenerWrapper a(ICommandListener listener) { return new CommandListenerWrapper(listener); }
}
