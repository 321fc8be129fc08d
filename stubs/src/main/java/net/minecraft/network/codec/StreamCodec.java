// Stand-in for the Minecraft server internals: StreamCodec, writes a value into a buffer and reads it back, with the members the plugin calls.
package net.minecraft.network.codec;

import java.util.function.UnaryOperator;

import net.minecraft.network.RegistryFriendlyByteBuf;

public interface StreamCodec<B, V> {
    void encode(B buf, V value);

    V decode(B buf);

    /** A codec that puts a copy of the value in the buffer's queue and takes it back out. */
    static <V> StreamCodec<RegistryFriendlyByteBuf, V> inMemory(UnaryOperator<V> copier) {
        return new StreamCodec<>() {
            @Override public void encode(RegistryFriendlyByteBuf buf, V value) { buf.values.add(copier.apply(value)); }

            @SuppressWarnings("unchecked")
            @Override public V decode(RegistryFriendlyByteBuf buf) { return (V) buf.values.poll(); }
        };
    }
}
