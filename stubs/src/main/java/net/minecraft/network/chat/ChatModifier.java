// Stand-in for the Minecraft server internals: ChatModifier, the style of a chat component, with the members the plugin calls.
package net.minecraft.network.chat;

public class ChatModifier {
    /** The empty style. */
    public static final ChatModifier a = new ChatModifier(null);

    private final Integer color;

    private ChatModifier(Integer color) {
        this.color = color;
    }

    /** This style with the given RGB colour. */
    public ChatModifier a(int color) {
        return new ChatModifier(color);
    }

    public Integer getColor() { return color; }
}
