// Stand-in for the Minecraft server internals: LiteralContents, plain text contents of a chat component.
package net.minecraft.network.chat.contents;

public class LiteralContents {
    public record a(String text) { }
}
