// Stand-in for the Minecraft server internals: ChunkStatus, a chunk's generation status; n is FULL.
package net.minecraft.world.level.chunk.status;

public class ChunkStatus {
    public static final ChunkStatus n = new ChunkStatus("full");

    private final String name;

    private ChunkStatus(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return name; }
}
