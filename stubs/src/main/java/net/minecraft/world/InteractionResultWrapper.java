// Stand-in for the Minecraft server internals: InteractionResultWrapper, how using an item went and the item after.
package net.minecraft.world;

public class InteractionResultWrapper<T> {
    private final EnumInteractionResult result;
    private final T value;

    public InteractionResultWrapper(EnumInteractionResult result, T value) {
        this.result = result;
        this.value = value;
    }

    /** The result. */
    public EnumInteractionResult a() { return result; }

    /** The item after the use. */
    public T b() { return value; }
}
