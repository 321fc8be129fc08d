// Stand-in for the Minecraft server internals: Display, a display entity, with the members the plugin calls.
package net.minecraft.world.entity;

public class Display extends Entity {
    /** The billboard accessor. */
    public static final net.minecraft.network.syncher.DataWatcherObject<Integer> s = new net.minecraft.network.syncher.DataWatcherObject<>(15, null);
    public Display(EntityTypes<?> type, net.minecraft.world.level.World level) { super(type, level); }
    /** Sets the pitch (1.21 and 1.20.6 names). */
    public void u(float pitch) { n(pitch); }
    public void s(float pitch) { n(pitch); }
    /** Sets the view range. */
    public void c(float range) { }
    /** The spawn packet (1.20.6 name). */
    public net.minecraft.network.protocol.Packet<?> dl() { return new net.minecraft.network.protocol.game.PacketPlayOutSpawnEntity(al(), cz(), dt(), dx(), dz(), dH(), dF(), ak(), 0, ds(), cs()); }
    /** A display showing an item. */
    public static class ItemDisplay extends Display { public ItemDisplay(EntityTypes<?> type, net.minecraft.world.level.World level) { super(type, level); } }
}
