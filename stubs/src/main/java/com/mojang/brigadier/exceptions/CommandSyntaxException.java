// Stand-in for Mojang's brigadier library: CommandSyntaxException, with the members the plugin calls.
package com.mojang.brigadier.exceptions;

/** Thrown when command or NBT text cannot be parsed. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
