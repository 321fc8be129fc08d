/*
 * Static facade over one lazily created instance whose ActionBarHandler comes from
 * ConstructorFinder.getImplementation, plus small ProtocolLib helpers for reading and copying
 * packet fields.
 */
package ia.command;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.reflect.StructureModifier;

import java.util.Objects;

import org.bukkit.entity.Player;

public final class MessageUtil {
    /**
     * Initializing this calls getInstance during class setup, so the handler is resolved when the
     * class loads; instance has no initializer, so that assignment is not reset.
     */
    public static final Object EMPTY_COMPONENT = createComponent("");
    private final ActionBarHandler handler = ConstructorFinder.getImplementation(ActionBarHandler.class);
    MessageUtil() {}

    private static MessageUtil instance;

    private static MessageUtil getInstance() {
        if (instance == null) {
            instance = new MessageUtil();
        }
        return instance;
    }

    public static ActionBarHandler getHandler() {
        return getInstance().handler;
    }

    public static void clearActionBar(Player player) {
        getInstance().handler.clearActionBar(player);
    }

    public static void sendActionBar(Player player, String text) {
        getInstance().handler.sendActionBar(player, text);
    }

    public static void sendActionBarComponent(Player player, Object iChatBaseComponent) {
        getInstance().handler.sendActionBarComponent(player, iChatBaseComponent);
    }

    public static Object createComponent(String text) {
        return getInstance().handler.createComponent(text);
    }

    public static Object createColoredComponent(String text, int argb) {
        return getInstance().handler.createColoredComponent(text, argb);
    }

    public static boolean readBoolean(PacketContainer packetContainer) {
        // readSafely gives null when there is no boolean at index 0, and that becomes false.
        Boolean bool = packetContainer.getBooleans().readSafely(0);
        return bool != null ? bool : false;
    }

    public static Integer hashFirstField(PacketContainer packetContainer) {
        StructureModifier<Object> mod = packetContainer.getModifier();
        // Objects.hash wraps the Integer in a one-element array: a null field gives 31, and a
        // field whose hashCode is h gives 31 + h.
        return Objects.hash(mod.read(0) == null ? null : mod.read(0).hashCode());
    }

    public static void copyFirstField(PacketContainer from, PacketContainer to) {
        StructureModifier<Object> mod = from.getModifier();
        // The object read from field 0 is written as is, so both packets then hold the same
        // reference.
        to.getModifier().write(0, mod.read(0));
    }

}
