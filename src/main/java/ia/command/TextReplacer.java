package ia.command;

import org.bukkit.event.EventHandler;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.plugin.Plugin;

/**
 * Applies the text effects to the lines players write on signs, when enabled
 * for signs.
 */
public class TextReplacer implements Lifecycle {
    final Plugin plugin;
    final PacketInterceptor packetInterceptor;

    public TextReplacer(Plugin plugin, PacketInterceptor packetInterceptor) {
        this.plugin = plugin;
        this.packetInterceptor = packetInterceptor;
        EventBus.register(this, plugin);
    }

    @EventHandler(ignoreCancelled = true)
    void onSignChange(SignChangeEvent event) {
        if (!Config.signTextEffectsEnabled)
            return;
        for (int i = 0; i < event.getLines().length; i++) {
            String line = event.getLine(i);
            if (line != null)
                event.setLine(i, TextEffectHandler.applyEffects(line));
        }
    }
}
