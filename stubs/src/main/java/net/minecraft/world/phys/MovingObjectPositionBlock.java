// Stand-in for the Minecraft server internals: MovingObjectPositionBlock, a ray trace hit on a block, with the members the plugin calls.
package net.minecraft.world.phys;

public class MovingObjectPositionBlock extends MovingObjectPosition {
    private net.minecraft.core.EnumDirection face;
    private net.minecraft.core.BlockPosition blockPos;
    public MovingObjectPositionBlock(Vec3D location, net.minecraft.core.EnumDirection face, net.minecraft.core.BlockPosition pos, boolean inside) {
        super(location);
        this.face = face;
        this.blockPos = pos;
    }
    /** The face clicked. */
    public net.minecraft.core.EnumDirection b() { return face; }
    /** The block clicked. */
    public net.minecraft.core.BlockPosition a() { return blockPos; }
    private EnumMovingObjectType type = EnumMovingObjectType.b;
    public MovingObjectPositionBlock(Vec3D location, EnumMovingObjectType type) { super(location); this.type = type; }
    /** What was hit. */
    public EnumMovingObjectType c() { return type; }
}
