/*
 * Mutable integer block coordinate that converts to and from Bukkit blocks, locations and vectors,
 * ProtocolLib positions and chunk pairs, a packed short and a prefixed text form. add, addOffset,
 * subtract and multiply change this instance and return it for chaining, so callers who need a new
 * value call copy() first. equals and hashCode use all three fields, so an instance must not be
 * changed while it is a key in a hash-based collection.
 */
package ia.command;

import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.ChunkCoordIntPair;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.util.Vector;

public class BlockVec
{

    private int blockX,blockY,blockZ;

    public BlockVec() {}

    public BlockVec( Block block) {
        this(block.getX(),block.getY(),block.getZ());
    }

    public BlockVec( Location loc) {
        this(loc.getBlockX(),loc.getBlockY(),loc.getBlockZ());
    }

    public BlockVec(Vector loc) {
        this(loc.getBlockX(),loc.getBlockY(),loc.getBlockZ());
    }

    public BlockVec(BlockPosition pos) {
        this(pos.getX(),pos.getY(),pos.getZ());
    }

    /**
     * Chunk coordinates are shifted left by 4, that is multiplied by 16, giving the chunk's lowest
     * corner at y 0: chunk (2,-1) becomes (32,0,-16).
     */
    public BlockVec(ChunkCoordIntPair pos) {
        this(pos.getChunkX() << 4,0,pos.getChunkZ() << 4);
    }

    /**
     * Reverses toShort; each field comes out between 0 and 15, so only positions local to a
     * 16-block section survive a round trip.
     */
    public BlockVec(short BlockVec) {
        // packed as 4 bits each: x in bits 8-11, z in bits 4-7, y in bits 0-3
        this.blockX = BlockVec >>> 8 & 0xF;
        this.blockY = BlockVec & 0xF;
        this.blockZ = BlockVec >>> 4 & 0xf;
    }

    public BlockVec(int blockX, int blockY, int blockZ) {
        this.blockX = blockX;
        this.blockY = blockY;
        this.blockZ = blockZ;
    }

    public int getBlockX() { return blockX; }

    public void setBlockX(int x) { this.blockX=x; }

    public int getBlockZ() { return blockZ; }

    public void setBlockZ(int z) { this.blockZ=z; }

    public int getBlockY() { return blockY; }

    public void setBlockY( int blockY) { this.blockY = blockY; }

    /**
     * Adds the other vector's fields into this instance; pos itself is not changed.
     */
    public BlockVec add(BlockVec pos) {
        return addOffset(pos.blockX,pos.blockY,pos.blockZ);
    }

    public BlockVec addOffset(int offX,int offY,int offZ) {
        this.blockX += offX;
        this.blockY += offY;
        this.blockZ += offZ;
        return this;
    }

    public BlockVec subtract(BlockVec pos) {
        this.blockX -= pos.getBlockX();
        this.blockY -= pos.getBlockY();
        this.blockZ -= pos.getBlockZ();
        return this;
    }

    public BlockVec multiply(int mul) {
        this.blockX *= mul;
        this.blockY *= mul;
        this.blockZ *= mul;
        return this;
    }

    /**
     * Builds a new instance from the smaller value on each axis, leaving both arguments unchanged;
     * max below works the same way with the larger value.
     */
    public static BlockVec min(BlockVec blockVec1,BlockVec blockVec2) {
        return new BlockVec(
            Math.min(blockVec1.blockX,blockVec2.blockX),
            Math.min(blockVec1.blockY,blockVec2.blockY),
            Math.min(blockVec1.blockZ,blockVec2.blockZ)
        );
    }

    public static BlockVec max(BlockVec blockVec1,BlockVec blockVec2) {
        return new BlockVec(
            Math.max(blockVec1.blockX,blockVec2.blockX),
            Math.max(blockVec1.blockY,blockVec2.blockY),
            Math.max(blockVec1.blockZ,blockVec2.blockZ)
        );
    }

    public Vector toVector() {
        return new Vector(blockX,blockY,blockZ);
    }

    public Location toLocation(World world) {
        return new Location(world,blockX, blockY, blockZ);
    }

    public Block getBlock(World world) {
        return world.getBlockAt(getBlockX(),getBlockY(),getBlockZ());
    }

    public BlockPosition toBlockPosition() {
        return new BlockPosition(blockX, blockY, blockZ);
    }

    public BlockVec copy() {
        return new BlockVec(blockX,blockY,blockZ);
    }

    @Override
    public boolean equals(Object o)
    {
        if(this == o) return true;
        if(!(o instanceof BlockVec)) return false;
        var blockVec = (BlockVec)o;
        return blockX
            == blockVec.blockX && blockY == blockVec.blockY && blockZ == blockVec.blockZ;
    }

    @Override
    public int hashCode() { return Objects.hash(blockX,blockY,blockZ); }

    @Override
    public String toString() {
        // Writes plain "x,y,z" with no prefixes, for example "10,64,-5".
        return "" + blockX +
            ',' + blockY +
            ',' + blockZ;
    }


    public short toShort() {
        // Keeps only the low 4 bits of each axis: (3,5,10) packs to 3<<8 | 10<<4 | 5 = 933, and x
        // = -1 is stored as 15, so out-of-range values wrap instead of failing.
        return (short) ((blockX & 0xF) << 8 | (blockZ & 0xF) << 4 | blockY & 0xF);

    }

    /**
     * Expects three comma-separated parts, each with two leading characters before the number that
     * are dropped without being checked: "x:10,y:64,z:-5" gives (10,64,-5). A string shorter than
     * 11 characters, a part count other than 3 or a part that is not a number throws
     * IllegalArgumentException.
     */
    public static BlockVec fromString(String source) {
        if(source.length() < 11) throw new IllegalArgumentException("Failed to deserialize BlockVecWrap " + source + ": Wrong string length.");
        String[] split = source.split(",");
        if(split.length != 3) throw new IllegalArgumentException("Failed to deserialize BlockVecWrap " + source + ": Check coordinates count.");
        try {
            int x = Integer.parseInt((split[0]).substring(2));
            int y = Integer.parseInt((split[1]).substring(2));
            int z = Integer.parseInt((split[2]).substring(2));
            return new BlockVec(x, y, z);
        } catch(NumberFormatException e) {
            throw new IllegalArgumentException("Failed to deserialize BlockVecWrap " + source + ": " + e.getMessage());
        }
    }

    @Override
    public Object clone() {
        return copy();
    }

}
