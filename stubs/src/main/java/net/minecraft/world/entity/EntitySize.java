// Stand-in for the Minecraft server internals: EntitySize, an entity's dimensions, with the members the plugin calls.
package net.minecraft.world.entity;

public class EntitySize {
    private final float width, height, eyeHeight;
    public EntitySize(float width, float height, float eyeHeight, EntityAttachments attachments, boolean fixed) { this.width = width; this.height = height; this.eyeHeight = eyeHeight; }
    /** The width and height. */
    public float a() { return width; }
    public float b() { return height; }
}
