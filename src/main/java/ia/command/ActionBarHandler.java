/*
 * Contract for sending, clearing and building action bar text; components are passed as Object,
 * and containsText returns false unless an implementation overrides it.
 */
package ia.command;

import org.bukkit.entity.Player;

public interface ActionBarHandler {
    void sendActionBar(Player player, String text);
    void sendActionBarComponent(Player player, Object iChatBaseComponent);
    void clearActionBar(Player player);
    Object createComponent(String text);
    Object createColoredComponent(String text, int argb);
    default boolean containsText(Object iChatComponent, String text) {
        return false;
    }
    String getContent(Object arg);
}
