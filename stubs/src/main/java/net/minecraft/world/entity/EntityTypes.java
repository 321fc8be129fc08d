// Stand-in for the Minecraft server internals: EntityTypes, the entity types, with the members the plugin calls.
package net.minecraft.world.entity;

public class EntityTypes<T extends Entity> {
    private final EntitySize size;
    public EntityTypes(EntitySize size) { this.size = size; }
    /** The shulker type. */
    public static final EntityTypes<net.minecraft.world.entity.monster.EntityShulker> aK = new EntityTypes<>(new EntitySize(1f, 1f, 0.5f, EntityAttachments.a(1f, 1f), true));
    /** The item display type. */
    public static final EntityTypes<Display.ItemDisplay> ah = new EntityTypes<>(new EntitySize(0f, 0f, 0f, EntityAttachments.a(0f, 0f), true));
    /** The area effect cloud type. */
    public static final EntityTypes<EntityAreaEffectCloud> areaEffectCloud = new EntityTypes<>(new EntitySize(6f, 0.5f, 0.425f, EntityAttachments.a(6f, 0.5f), false));
    /** The armor stand type. */
    public static final EntityTypes<net.minecraft.world.entity.decoration.EntityArmorStand> armorStand = new EntityTypes<>(new EntitySize(0.5f, 1.975f, 1.7775f, EntityAttachments.a(0.5f, 1.975f), false));
    /** The dimensions. */
    public EntitySize n() { return size; }
}
