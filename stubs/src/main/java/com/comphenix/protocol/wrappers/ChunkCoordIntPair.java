// Stand-in for ProtocolLib: ChunkCoordIntPair, a chunk's x and z.
package com.comphenix.protocol.wrappers;

public class ChunkCoordIntPair {
    private final int chunkX;
    private final int chunkZ;

    public ChunkCoordIntPair(int x, int z) {
        this.chunkX = x;
        this.chunkZ = z;
    }

    public int getChunkX() { return chunkX; }
    public int getChunkZ() { return chunkZ; }

    @Override
    public boolean equals(Object o) { return o instanceof ChunkCoordIntPair p && p.chunkX == chunkX && p.chunkZ == chunkZ; }

    @Override
    public int hashCode() { return chunkX * 31 + chunkZ; }
}
