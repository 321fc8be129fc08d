// Stand-in for the Minecraft server internals: IChatMutableComponent, a chat component built in code, with the members the plugin calls.
package net.minecraft.network.chat;

import net.minecraft.network.chat.contents.LiteralContents;

public class IChatMutableComponent implements IChatBaseComponent {
    private final String text;
    private final ChatModifier style;

    IChatMutableComponent(String text, ChatModifier style) {
        this.text = text;
        this.style = style;
    }

    /** A component of the given contents, unstyled. */
    public static IChatMutableComponent a(LiteralContents.a contents) {
        return new IChatMutableComponent(contents.text(), ChatModifier.a);
    }

    /** This component with the given style. */
    public IChatMutableComponent c(ChatModifier style) {
        return new IChatMutableComponent(text, style);
    }

    public ChatModifier getStyle() { return style; }

    @Override
    public String getString() { return text; }
}
