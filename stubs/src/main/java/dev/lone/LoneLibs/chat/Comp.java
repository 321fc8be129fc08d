// Stand-in for the maker's companion library: Comp, text component helpers, handing on to the real
// adventure serializers (this jar carries them relocated under lonelibs.).
package dev.lone.LoneLibs.chat;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.gson.GsonComponentSerializer;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import standin.JsonChatComponent;

public class Comp {
    public static Component minimessage(String text) {
        return MiniMessage.miniMessage().deserialize(text);
    }

    public static Component text(String text) {
        return Component.text(text);
    }

    public static String componentToJson(Component component) {
        return GsonComponentSerializer.gson().serialize(component);
    }

    /** The component as the server's legacy text, for a plain sendMessage. */
    public static String componentToBukkit(Component component) {
        return legacy(component);
    }

    public static String legacy(Component component) {
        return LegacyComponentSerializer.legacySection().serialize(component);
    }

    /** The server's own chat component for this component. */
    public static Object componentToNms(Component component) {
        return new JsonChatComponent(componentToJson(component));
    }
}
