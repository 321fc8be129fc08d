// Stand-in for the Minecraft server internals: CommandBuildContext, the registries command arguments read.
package net.minecraft.commands;

import net.minecraft.core.IRegistryCustom;

public record CommandBuildContext(IRegistryCustom registries) {
}
