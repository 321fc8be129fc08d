// Stand-in for the Minecraft server internals: EntityAttachments, the attachment points of an entity, with the members the plugin calls.
package net.minecraft.world.entity;

public class EntityAttachments {
    /** Default attachments for the dimensions. */
    public static EntityAttachments a(float width, float height) { return new EntityAttachments(); }
}
