// Stand-in server: the server's chat component, kept as its JSON text.
package standin;

import net.minecraft.network.chat.IChatBaseComponent;

public record JsonChatComponent(String json) implements IChatBaseComponent {
    @Override
    public String getString() {
        return json;
    }
}
