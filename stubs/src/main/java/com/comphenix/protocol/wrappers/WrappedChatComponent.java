// Stand-in for ProtocolLib: WrappedChatComponent, the server's chat component and its JSON text.
package com.comphenix.protocol.wrappers;

import com.google.gson.JsonObject;

import net.minecraft.network.chat.IChatBaseComponent;

import standin.JsonChatComponent;

public class WrappedChatComponent {
    private final IChatBaseComponent handle;

    private WrappedChatComponent(IChatBaseComponent handle) {
        this.handle = handle;
    }

    public static WrappedChatComponent fromHandle(Object handle) { return new WrappedChatComponent((IChatBaseComponent) handle); }

    public static WrappedChatComponent fromJson(String json) { return new WrappedChatComponent(new JsonChatComponent(json)); }

    public Object getHandle() { return handle; }

    /** The JSON text; a component built in code is its text. */
    public String getJson() {
        if (handle instanceof JsonChatComponent json) {
            return json.json();
        }
        JsonObject text = new JsonObject();
        text.addProperty("text", handle.getString());
        return text.toString();
    }
}
