// Stand-in for the Minecraft server internals: BlockPosition, a block position, with the members the plugin calls.
package net.minecraft.core;

public class BlockPosition {
    private final int x, y, z;

    public BlockPosition(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The x coordinate. */
    public int u() { return x; }

    /** The y coordinate. */
    public int v() { return y; }

    /** The z coordinate. */
    public int w() { return z; }

    @Override
    public boolean equals(Object o) { return o instanceof BlockPosition p && p.x == x && p.y == y && p.z == z; }

    @Override
    public int hashCode() { return (x * 31 + y) * 31 + z; }
    /** The position one block away through the face. */
    public BlockPosition a(EnumDirection face) { return new BlockPosition(u() + face.x, v() + face.y, w() + face.z); }
    /** A position that is moved in place. */
    public static class MutableBlockPosition extends BlockPosition {
        private int mx, my, mz;

        public MutableBlockPosition() {
            super(0, 0, 0);
        }

        /** Moves to the position one block away from pos through the face. */
        public MutableBlockPosition a(BlockPosition pos, EnumDirection face) {
            mx = pos.u() + face.x;
            my = pos.v() + face.y;
            mz = pos.w() + face.z;
            return this;
        }

        /** Moves to the position. */
        public MutableBlockPosition d(int x, int y, int z) {
            mx = x;
            my = y;
            mz = z;
            return this;
        }

        @Override public int u() { return mx; }
        @Override public int v() { return my; }
        @Override public int w() { return mz; }
        @Override public boolean equals(Object o) { return o instanceof BlockPosition p && p.u() == mx && p.v() == my && p.w() == mz; }
        @Override public int hashCode() { return (mx * 31 + my) * 31 + mz; }
    }
    /** The position below. */
    public BlockPosition c() { return new BlockPosition(u(), v() - 1, w()); }
    /** The position above. */
    public BlockPosition d() { return new BlockPosition(u(), v() + 1, w()); }
}
