// Stand-in for the Minecraft server internals: SignedMessageBody, with the members the plugin calls.
package net.minecraft.network.chat;

public class SignedMessageBody {
    /** The packed form of a signed chat message's body. */
    public record a(String content) {
        /** The message text. */
        public String a() { return content; }
    }
}
