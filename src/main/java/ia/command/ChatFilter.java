package ia.command;

import lonelibs.net.kyori.adventure.text.Component;
import lonelibs.net.kyori.adventure.text.TextReplacementConfig;
import org.bukkit.ChatColor;

/**
 * Replaces the font-image placeholders in text a player typed with their glyph characters, as
 * chat does.
 */
public class ChatFilter {

    public static Component filter(Component component) {
        return component.replaceText(TextReplacementConfig.builder()
                .match(FontImageReplacer.PLACEHOLDER_PATTERN).replacement(comp -> {
                    FontImage fontImage = Core.getInstance().fontImages.getById(comp.content());
                    if (fontImage == null)
                        return comp;
                    return comp.content(ChatColor.WHITE + fontImage.getCharacter(false) + ChatColor.RESET);
                }).build());
    }
}
