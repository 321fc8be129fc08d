// Stand-in for the Minecraft server internals: CommandDispatcher, the server's commands, with the members the plugin calls.
package net.minecraft.commands;

import net.minecraft.core.IRegistryCustom;

public class CommandDispatcher {
    /** The context command arguments are parsed in. */
    public static CommandBuildContext a(IRegistryCustom registries) {
        return new CommandBuildContext(registries);
    }
}
