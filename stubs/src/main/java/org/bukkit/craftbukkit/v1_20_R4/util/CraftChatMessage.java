// Stand-in for the CraftBukkit server (v1_20_R4): CraftChatMessage, text to chat components, with the members the plugin calls.
package org.bukkit.craftbukkit.v1_20_R4.util;

import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.chat.IChatMutableComponent;
import net.minecraft.network.chat.contents.LiteralContents;

public final class CraftChatMessage {
    private CraftChatMessage() {
    }

    /** The text as a component, null for null. */
    public static IChatBaseComponent fromStringOrNull(String text, boolean keepNewlines) {
        return fromStringOrNull(text);
    }

    public static IChatBaseComponent fromStringOrNull(String text) {
        return text == null ? null : IChatMutableComponent.a(new LiteralContents.a(text));
    }
}
