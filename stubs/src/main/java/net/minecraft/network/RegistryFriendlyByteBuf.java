// Stand-in for the Minecraft server internals: RegistryFriendlyByteBuf, a packet buffer that knows the registries, with the members the plugin calls.
package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.core.IRegistryCustom;

public class RegistryFriendlyByteBuf extends PacketDataSerializer {
    /** What the stand-in codecs wrote, in order. */
    public final Deque<Object> values = new ArrayDeque<>();
    private final IRegistryCustom registries;

    public RegistryFriendlyByteBuf(PacketDataSerializer source, IRegistryCustom registries) {
        super(source.source);
        this.registries = registries;
    }
}
