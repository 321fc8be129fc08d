// Stand-in for ProtocolLib: BlockPosition, an immutable integer position.
package com.comphenix.protocol.wrappers;

import org.bukkit.Location;
import org.bukkit.World;

public class BlockPosition {
    protected final int x;
    protected final int y;
    protected final int z;

    public BlockPosition(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    public Location toLocation(World world) { return new Location(world, x, y, z); }

    @Override
    public boolean equals(Object o) { return o instanceof BlockPosition p && p.x == x && p.y == y && p.z == z; }

    @Override
    public int hashCode() { return (x * 31 + y) * 31 + z; }

    @Override
    public String toString() { return "BlockPosition [x=" + x + ", y=" + y + ", z=" + z + "]"; }
    public BlockPosition(org.bukkit.util.Vector vector) {
        this(vector.getBlockX(), vector.getBlockY(), vector.getBlockZ());
    }
    public org.bukkit.util.Vector toVector() { return new org.bukkit.util.Vector(x, y, z); }
}
