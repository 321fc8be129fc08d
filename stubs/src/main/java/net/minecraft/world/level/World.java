// Stand-in for the Minecraft server internals: World, a world (level), with the members the plugin calls. It reads and writes the Bukkit world it stands for.
package net.minecraft.world.level;

import net.minecraft.core.BlockPosition;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ChunkProviderServer;
import net.minecraft.world.level.biome.BiomeBase;

public class World implements GeneratorAccess {
    public final org.bukkit.World bukkit;

    public World(org.bukkit.World bukkit) {
        this.bukkit = bukkit;
    }

    /** The section y of a section index (index 0 is the lowest section). */
    public int g(int sectionIndex) {
        return (bukkit.getMinHeight() >> 4) + sectionIndex;
    }

    /** The biome at the block position. */
    public Holder<BiomeBase> t(BlockPosition pos) {
        return standin.StandInBiomes.holder(bukkit.getBlockAt(pos.u(), pos.v(), pos.w()).getBiome());
    }

    /** The biome at biome coordinates (block coordinates divided by 4). */
    public Holder<BiomeBase> getNoiseBiome(int x, int y, int z) {
        return t(new BlockPosition(x << 2, y << 2, z << 2));
    }

    /** The chunk source. */
    public ChunkProviderServer N() {
        return new ChunkProviderServer();
    }
    private org.bukkit.block.Block block(net.minecraft.core.BlockPosition pos) { return bukkit.getBlockAt(pos.u(), pos.v(), pos.w()); }
    /** The state at the block position. */
    @Override
    public net.minecraft.world.level.block.state.IBlockData a_(net.minecraft.core.BlockPosition pos) { return standin.StandInNms.state(block(pos).getBlockData()); }
    /** Sets the state at the block position; true when it was set. */
    @Override
    public boolean a(net.minecraft.core.BlockPosition pos, net.minecraft.world.level.block.state.IBlockData state, int flags, int maxUpdateDepth) {
        if (state.data == null) return false;
        block(pos).setBlockData(state.data, false);
        return true;
    }
    /** Tells the neighbours that the block changed; the stand-in's blocks keep no shapes, so nothing changes. */
    @Override
    public void a(net.minecraft.core.BlockPosition pos, net.minecraft.world.level.block.Block block, int flags) { }
    /** The liquid at the block position. */
    public net.minecraft.world.level.material.Fluid b_(net.minecraft.core.BlockPosition pos) {
        return switch (block(pos).getType()) {
            case WATER -> new net.minecraft.world.level.material.Fluid(new net.minecraft.world.level.material.FluidType(5));
            case LAVA -> new net.minecraft.world.level.material.Fluid(new net.minecraft.world.level.material.FluidType(30));
            default -> net.minecraft.world.level.material.Fluid.EMPTY;
        };
    }
    /** Schedules a flow step of the liquid; the stand-in's liquids do not flow, so nothing is scheduled. */
    public void a(net.minecraft.core.BlockPosition pos, net.minecraft.world.level.material.FluidType type, int delay) { }
    /** Replaces the block with air; true when it was set. */
    public boolean a(net.minecraft.core.BlockPosition pos, boolean moved) {
        block(pos).setType(org.bukkit.Material.AIR, false);
        return true;
    }
    /** The block entity at the position; the stand-in keeps none. */
    public net.minecraft.world.level.block.entity.TileEntity c_(net.minecraft.core.BlockPosition pos) { return null; }
    /** The chunk holding the position. */
    public net.minecraft.world.level.chunk.Chunk y(net.minecraft.core.BlockPosition pos) { return new net.minecraft.world.level.chunk.Chunk(block(pos).getChunk()); }
    /** Whether the chunks from one position to the other are loaded. */
    public boolean a(net.minecraft.core.BlockPosition from, net.minecraft.core.BlockPosition to) { return true; }
    /** Traces the ray through the blocks; the stand-in reports the first non-air block on the way. */
    public net.minecraft.world.phys.MovingObjectPositionBlock a(net.minecraft.world.level.RayTrace ray) { net.minecraft.world.phys.Vec3D f = ray.from, t = ray.to; double len = Math.sqrt(Math.pow(t.c - f.c, 2) + Math.pow(t.d - f.d, 2) + Math.pow(t.e - f.e, 2)); for (double s = 0; s <= len; s += 0.05) { double k = len == 0 ? 0 : s / len; double x = f.c + (t.c - f.c) * k, y = f.d + (t.d - f.d) * k, z = f.e + (t.e - f.e) * k; if (!bukkit.getBlockAt((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)).getType().isAir()) return new net.minecraft.world.phys.MovingObjectPositionBlock(new net.minecraft.world.phys.Vec3D(x, y, z), net.minecraft.world.phys.MovingObjectPosition.EnumMovingObjectType.b); } return new net.minecraft.world.phys.MovingObjectPositionBlock(t, net.minecraft.world.phys.MovingObjectPosition.EnumMovingObjectType.a); }
    /** Sends the entity event to the players around the entity; the stand-in's players receive no server packets. */
    public void a(net.minecraft.world.entity.Entity entity, byte event) { }
    /** Whether the block gets redstone power; the stand-in has no redstone, so never. */
    public boolean r(net.minecraft.core.BlockPosition pos) { return false; }
    /** Shows particles to the players nearby; returns how many players were sent them. The stand-in's server particles reach no one. */
    public int a(net.minecraft.core.particles.Particles particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { return 0; }
    /** Plays the sound to the players nearby, except the given one. */
    public void a(net.minecraft.world.entity.player.EntityHuman except, double x, double y, double z, net.minecraft.core.Holder<net.minecraft.sounds.SoundEffect> sound, net.minecraft.sounds.SoundCategory category, float volume, float pitch, long seed) {
        org.bukkit.Location location = new org.bukkit.Location(bukkit, x, y, z);
        for (org.bukkit.entity.Player player : bukkit.getPlayers()) {
            player.playSound(location, sound.a().key, category == net.minecraft.sounds.SoundCategory.c ? org.bukkit.SoundCategory.RECORDS : category == net.minecraft.sounds.SoundCategory.e ? org.bukkit.SoundCategory.BLOCKS : org.bukkit.SoundCategory.MASTER, volume, pitch);
        }
    }
    /** The random source of the world. */
    public final net.minecraft.util.RandomSource z = new net.minecraft.util.RandomSource();
}
