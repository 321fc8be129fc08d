// Stand-in for the Minecraft server internals: EntityLiving, a living server entity, with the members the plugin calls.
package net.minecraft.world.entity;

public class EntityLiving extends Entity {
    /** The body yaw and head yaw. */
    public float aY, ba;
    private final net.minecraft.world.entity.ai.attributes.AttributeMapBase attributes = new net.minecraft.world.entity.ai.attributes.AttributeMapBase();
    public EntityLiving() { }
    public EntityLiving(EntityTypes<?> type, net.minecraft.world.level.World level) { super(type, level); }
    /** The attributes (1.21 and 1.20.6 names). */
    public net.minecraft.world.entity.ai.attributes.AttributeMapBase eS() { return attributes; }
    public net.minecraft.world.entity.ai.attributes.AttributeMapBase eW() { return attributes; }
    /** One attribute. */
    public net.minecraft.world.entity.ai.attributes.AttributeModifiable f(net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.AttributeBase> attribute) { return attributes.a(attribute); }
    private final java.util.Map<EnumItemSlot, net.minecraft.world.item.ItemStack> equipment = new java.util.EnumMap<>(EnumItemSlot.class);
    /** The item in the slot. */
    public net.minecraft.world.item.ItemStack a(EnumItemSlot slot) { return equipment.getOrDefault(slot, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.a, 0)); }
}
