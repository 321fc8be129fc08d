// Stand-in for the Minecraft server internals: EntityAreaEffectCloud, an area effect cloud, with the members the plugin calls.
package net.minecraft.world.entity;

public class EntityAreaEffectCloud extends Entity {
    /** The age. */
    public int ai;
    /** The potion. */
    public net.minecraft.world.item.alchemy.PotionContents l = net.minecraft.world.item.alchemy.PotionContents.a;
    /** The passengers. */
    public com.google.common.collect.ImmutableList<Entity> p = com.google.common.collect.ImmutableList.of();
    public EntityAreaEffectCloud(net.minecraft.world.level.World level, double x, double y, double z) { super(EntityTypes.areaEffectCloud, level); h(x, y, z); }
    /** Sets the duration. */
    public void a(int duration) { }
    /** Sets the wait time. */
    public void c(int waitTime) { }
    /** Sets the radius. */
    public void a(float radius) { }
    /** Sets the potion. */
    public void a(net.minecraft.world.item.alchemy.PotionContents potion) { this.l = potion; }
}
