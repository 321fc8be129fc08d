package ia.command;

import org.bukkit.event.EventHandler;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.Plugin;

/**
 * Applies the text effects to what players write in chat, when enabled for chat.
 */
public class ChatListener implements Lifecycle {

    public ChatListener(Plugin plugin) {
        EventBus.register(this, plugin);
    }

    @EventHandler(ignoreCancelled = true)
    void onChat(AsyncPlayerChatEvent event) {
        if (Config.chatTextEffectsEnabled)
            event.setMessage(TextEffectHandler.applyEffects(event.getMessage()));
    }
}
