// Stand-in for the Minecraft server internals: IChatBaseComponent, the server's chat component.
package net.minecraft.network.chat;

public interface IChatBaseComponent {
    /** The component as JSON text. */
    String getString();
}
