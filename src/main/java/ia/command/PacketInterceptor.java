package ia.command;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.gson.GsonComponentSerializer;

import org.bukkit.plugin.Plugin;

/**
 * The chat packet hook of one load, on which the font image and text replacers hang: font images
 * in the messages the server sends (font_images.chat.enabled) and in the titles of the menus it
 * opens (font_images.inventory-title.enabled).
 */
public class PacketInterceptor implements Lifecycle
{
    /** Where the packets hold their text: a system message's content, a menu's title. */
    static final int MESSAGE_INDEX = 0, TITLE_INDEX = 2;

    final Plugin plugin;
    final PacketAdapter listener;

    public PacketInterceptor(Plugin plugin)
    {
        this.plugin = plugin;
        this.listener = new PacketAdapter(plugin, PacketType.Play.Server.SYSTEM_CHAT, PacketType.Play.Server.OPEN_WINDOW)
        {
            @Override
            public void onPacketSending(PacketEvent event)
            {
                boolean chat = event.getPacketType() == PacketType.Play.Server.SYSTEM_CHAT;
                if (chat ? Config.chatFontImagesEnabled : Config.inventoryTitleFontImages)
                    replaceFontImages(event, chat ? MESSAGE_INDEX : TITLE_INDEX);
            }
        };
        ProtocolLibrary.getProtocolManager().addPacketListener(listener);
        EventBus.register(this, plugin);
    }

    /**
     * The packet holds the server's chat component and replaceInPacket works on an adventure one, so
     * the field holds an adventure copy while the placeholders are replaced.
     */
    static void replaceFontImages(PacketEvent event, int index)
    {
        StructureModifier<Object> fields = event.getPacket().getModifier();
        Object text = fields.readSafely(index);
        if (text == null)
            return;
        fields.write(index, GsonComponentSerializer.gson().deserialize(WrappedChatComponent.fromHandle(text).getJson()));
        ComponentTextReplacer.replaceInPacket(index, event, false, null);
        fields.write(index, WrappedChatComponent.fromJson(GsonComponentSerializer.gson().serialize((Component) fields.read(index))).getHandle());
    }

    @Override
    public void unregister()
    {
        ProtocolLibrary.getProtocolManager().removePacketListener(listener);
        Lifecycle.super.unregister();
    }
}
