package ia.command;

import lonelibs.net.kyori.adventure.text.Component;
import lonelibs.net.kyori.adventure.text.minimessage.MiniMessage;
import lonelibs.net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.inventory.meta.ItemMeta;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Applies the text effects (MiniMessage tags such as gradients and colours) written in a text,
 * when text effects are enabled in config.yml.
 */
public class TextEffectHandler {
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacySection();
    private static final Pattern LEGACY_CODE = Pattern.compile("\u00a7x((?:\u00a7[0-9a-fA-F]){6})|\u00a7([0-9a-fk-orA-FK-OR])");
    private static final String CODES = "0123456789abcdefklmnor";
    private static final String[] TAGS = {"black", "dark_blue", "dark_green", "dark_aqua", "dark_red", "dark_purple", "gold", "gray",
            "dark_gray", "blue", "green", "aqua", "red", "light_purple", "yellow", "white",
            "obfuscated", "bold", "strikethrough", "underlined", "italic", "reset"};

    public static Component applyEffects(Component component) {
        if (!Config.textEffectsEnabled)
            return component;
        return MiniMessage.miniMessage().deserialize(toTags(LEGACY.serialize(component)));
    }

    static String applyEffects(String legacyText) {
        return LEGACY.serialize(MiniMessage.miniMessage().deserialize(toTags(legacyText)));
    }

    /** The legacy colour codes written as the matching MiniMessage tags, which MiniMessage reads. */
    static String toTags(String legacyText) {
        return LEGACY_CODE.matcher(legacyText).replaceAll(m -> m.group(1) != null
                ? "<#" + m.group(1).replace("\u00a7", "") + ">"
                : "<" + TAGS[CODES.indexOf(Character.toLowerCase(m.group(2).charAt(0)))] + ">");
    }

    /** Applies the effects to the item's display name and lore. */
    public static void apply(CustomItem item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null)
            return;
        if (meta.hasDisplayName())
            meta.setDisplayName(applyEffects(meta.getDisplayName()));
        if (meta.hasLore()) {
            List<String> lore = new ArrayList<>();
            for (String line : meta.getLore())
                lore.add(applyEffects(line));
            meta.setLore(lore);
        }
        item.setItemMeta(meta);
    }
}
