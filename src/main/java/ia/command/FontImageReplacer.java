package ia.command;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.permissions.Permissible;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

/**
 * Replaces font-image placeholders such as ":heart:" (and ":offset_N:") with their characters: in
 * plain texts, in custom item names and lore, and in what players write in chat.
 */
public class FontImageReplacer implements Lifecycle {
    public static final Pattern PLACEHOLDER_PATTERN = Pattern.compile(":[a-zA-Z0-9_\\-]+:");

    final Plugin plugin;
    final Core core;
    final PacketInterceptor packetInterceptor;

    public FontImageReplacer(Plugin plugin, Core core, PacketInterceptor packetInterceptor) {
        this.plugin = plugin;
        this.core = core;
        this.packetInterceptor = packetInterceptor;
        EventBus.register(this, plugin);
    }

    public static String replaceFontImages(String text) {
        return replaceFontImagesFor(null, text);
    }

    /**
     * A null permissible skips the permission checks. Placeholders that name no font image and no
     * offset are left as they are.
     */
    public static String replaceFontImagesFor(@Nullable Permissible permissible, String text) {
        Matcher matcher = PLACEHOLDER_PATTERN.matcher(text);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            String replacement = matcher.group();
            FontImage fontImage = Core.getInstance().fontImages.getById(replacement);
            if (fontImage != null) {
                if (permissible == null || permissible.hasPermission(fontImage.getEncodedChar()))
                    replacement = fontImage.getCharacter(false);
            } else {
                String offset = Core.getInstance().fontImages.getOffsetFont(replacement);
                if (offset != null)
                    replacement = offset;
            }
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    /** Replaces the placeholders in the item's display name and lore. */
    public static void apply(CustomItem item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null)
            return;
        if (meta.hasDisplayName())
            meta.setDisplayName(replaceFontImages(meta.getDisplayName()));
        if (meta.hasLore()) {
            List<String> lore = new ArrayList<>();
            for (String line : meta.getLore())
                lore.add(replaceFontImages(line));
            meta.setLore(lore);
        }
        item.setItemMeta(meta);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    void onChat(AsyncPlayerChatEvent event) {
        if (Config.chatFontImagesEnabled)
            event.setMessage(replaceFontImagesFor(event.getPlayer(), event.getMessage()));
    }
}
