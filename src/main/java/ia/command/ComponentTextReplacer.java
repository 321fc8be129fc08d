/*
 * Rewrites font-image placeholders inside Adventure components, either directly or in a
 * ProtocolLib packet field. Every public overload funnels into replaceFontImagesForWithHover,
 * which runs one replaceText pass. In that pass, known font images become their white character
 * and unknown matches may become an offset-font string. An optional hover shows the image's id and
 * placeholder.
 */
package ia.command;

import com.comphenix.protocol.events.PacketEvent;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextReplacementConfig;
import net.kyori.adventure.text.event.HoverEvent;

import org.bukkit.ChatColor;
import org.bukkit.permissions.Permissible;
import org.checkerframework.checker.nullness.qual.NonNull;
import org.jetbrains.annotations.Nullable;

public class ComponentTextReplacer {

    public static void replaceInPacket(int indexSpigot5Adv, PacketEvent event, boolean showFontImageInfoWhenHover, String hoverMessage) {
        // When present, the field at indexSpigot5Adv must hold an Adventure Component; a null
        // field leaves the packet untouched.
        Object readSafely = event.getPacket().getModifier().readSafely(indexSpigot5Adv);
        if (readSafely == null) {
            return;
        }
        event.getPacket().getModifier().write(indexSpigot5Adv, replaceFontImagesWithHover((Component) readSafely, showFontImageInfoWhenHover, hoverMessage));
    }

    public static @NonNull Component replaceFontImages(Component component) {
        return replaceFontImagesWithHover(component, false, null);
    }

    public static @NonNull Component replaceFontImagesFor(@Nullable Permissible permissible, Component component) {
        return replaceFontImagesForWithHover(permissible, component, false, null);
    }

    public static @NonNull Component replaceFontImagesWithHover(Component component, boolean showFontImageInfoWhenHover, String hoverMessage) {
        return replaceFontImagesForWithHover(null, component, showFontImageInfoWhenHover, hoverMessage);
    }
    /**
     * A null permissible skips the permission check, so every known font image is replaced.
     */
    public static @NonNull Component replaceFontImagesForWithHover(@Nullable Permissible permissible, Component component, boolean showFontImageInfoWhenHover, String hoverMessage) {

        return component.replaceText(TextReplacementConfig.builder()
                .match(FontImageReplacer.PLACEHOLDER_PATTERN).replacement(comp -> {
                    final String content = comp.content();
                    final FontImage fontImage = Core.getInstance().fontImages.getById(content);
                    if (fontImage != null) {
                        // The permission checked is the image's encoded char string; without that
                        // permission the placeholder text stays as written.
                        if (permissible != null && !permissible.hasPermission(fontImage.getEncodedChar())) {
                            return comp;
                        }
                    } else {
                        // A match that is not a font image id is tried as an offset-font
                        // placeholder; if that also fails, the text stays unchanged.
                        final String placeHolderReplaced = Core.getInstance().fontImages.getOffsetFont(content);
                        if (placeHolderReplaced != null) {
                            return comp.content(placeHolderReplaced);
                        }
                        return comp;
                    }

                    // The hover is set on the replacement builder before its content changes: {id}
                    // and {placeholder} are substituted as plain text, and then {font_image} is
                    // replaced inside the built component with the image character.
                    if (showFontImageInfoWhenHover && hoverMessage != null) {
                        comp.hoverEvent(HoverEvent.showText(Component.text(hoverMessage.replace("{id}", fontImage.id).replace("{placeholder}", fontImage.getPlaceholder())).replaceText(TextReplacementConfig.builder()
                                .match("\\{font_image\\}")
                                .replacement(buttonComponent -> buttonComponent.content(fontImage.getCharacter(false))).build())));
                    }
                    return comp.content(ChatColor.WHITE + fontImage.getCharacter(false) + ChatColor.RESET);
                }).build());
    }
}
