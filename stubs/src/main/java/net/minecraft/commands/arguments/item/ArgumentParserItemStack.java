// Stand-in for the Minecraft server internals: ArgumentParserItemStack, reads an item argument of a command ("id[components]{nbt}").
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandBuildContext;

public class ArgumentParserItemStack {
    private final CommandBuildContext context;

    public ArgumentParserItemStack(CommandBuildContext context) {
        this.context = context;
    }

    /** Reads the argument; unbalanced brackets or braces throw. Returns the text read. */
    public String a(StringReader reader) throws CommandSyntaxException {
        String text = reader.getRemaining();
        int depth = 0;
        for (char c : text.toCharArray()) {
            if (c == '[' || c == '{') depth++;
            else if ((c == ']' || c == '}') && --depth < 0) break;
        }
        if (depth != 0) throw new CommandSyntaxException("Malformed item argument: " + text);
        reader.setCursor(reader.getString().length());
        return text;
    }
}
