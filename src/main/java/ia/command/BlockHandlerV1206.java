/*
 * Implements BlockHandler for v1_20_6 by converting Bukkit blocks to block positions and working
 * on the chunk or world handle. placeTile writes a spawner state into the chunk and fills its tile
 * data with NBT that describes an invisible marker armor stand holding the model item; that NBT is
 * cached on the placed model. The sound lookups map a Material to its block's sound via
 * CraftMagicNumbers and CraftSound. updateShapes, refreshBlock, spreadFluids and setLightLevel
 * each visit the block or its six neighbours through the static direction arrays and the
 * getNmsChunk helper.
 */
package ia.command;

import java.util.Iterator;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.core.BlockPosition;
import net.minecraft.core.EnumDirection;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.server.level.WorldServer;
import net.minecraft.world.level.GeneratorAccess;
import net.minecraft.world.level.block.BlockFluids;
import net.minecraft.world.level.block.BlockObserver;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.entity.TileEntityMobSpawner;
import net.minecraft.world.level.block.state.IBlockData;
import net.minecraft.world.level.chunk.Chunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.material.FluidType;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_20_R4.CraftChunk;
import org.bukkit.craftbukkit.v1_20_R4.CraftSound;
import org.bukkit.craftbukkit.v1_20_R4.CraftWorld;
import org.bukkit.craftbukkit.v1_20_R4.util.CraftMagicNumbers;

@NmsImplementation(type= BlockHandler.class, version = Version.v1_20_6)
public class BlockHandlerV1206 implements BlockHandler {

    /**
     * Taken once per handler instance from the SPAWNER block through o(), then reused by every
     * placeTile call.
     */
    IBlockData spawnerState = CraftMagicNumbers.getBlock(Material.SPAWNER).o();
    /**
     * The same six direction constants as LIGHT_FACES in a different order; updateShapes visits
     * neighbours in this order.
     */
    static final EnumDirection[] NEIGHBOR_FACES = {EnumDirection.e, EnumDirection.f, EnumDirection.c, EnumDirection.d, EnumDirection.a, EnumDirection.b};
    /**
     * setLightLevel walks these six directions in this order, for both removing and placing.
     */
    static final EnumDirection[] LIGHT_FACES = {EnumDirection.a, EnumDirection.f, EnumDirection.c, EnumDirection.d, EnumDirection.b, EnumDirection.e};

    @Override
    public void placeTile(Block bl, PlaceableBlock pb) {

        // A missing model stops the method before anything is written to the chunk.
        if (pb.placedModel == null) {
            ConsoleLog.error("Failed to place TILE block. Can't load placeable model obj.");
            return;
        }

        Location loc = bl.getLocation();
        BlockPosition blocPos = new BlockPosition(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
        Chunk nmsChunk = getNmsChunk(bl.getChunk());
        // The spawner state goes straight into the chunk with both flags false, before the tile
        // entity is looked up at the same position.
        nmsChunk.setBlockState(blocPos, spawnerState, false, false);
        TileEntityMobSpawner cSpawner = (TileEntityMobSpawner) nmsChunk.a(blocPos, Chunk.EnumTileEntityState.a);

        // If no spawner tile comes back, the spawner state written above stays in the chunk
        // without the model data.
        if (cSpawner == null) {
            ConsoleLog.error("Failed to place TILE block, spawner is null: " + ItemDropper.formatLocation(loc));
            return;
        }

        NBTTagCompound tile;
        // The NBT is built only on the first placement and stored with setUserData, so later
        // placements of the same model reuse that exact compound.
        if (pb.placedModel.getUserData() != null)
            tile = (NBTTagCompound) pb.placedModel.getUserData();
        else {
            // No stored spawner NBT, build the default one and store it.
            tile = new NBTTagCompound();
            tile.a("RequiredPlayerRange", 0);
            tile.a("MaxNearbyEntities", 0);
            tile.a("MinSpawnDelay", 1337);
            tile.a("SpawnCount", 0);
            NBTTagList list = new NBTTagList();
            NBTTagCompound item = new NBTTagCompound();
            NBTTagCompound empty = new NBTTagCompound();
            // The item id is the type name lowercased with a minecraft: prefix; for example a type
            // printing as DIAMOND_HOE gives minecraft:diamond_hoe.
            item.a("id", "minecraft:" + pb.getType().toString().toLowerCase());
            item.a("Count", (byte) 1);
            NBTTagCompound tag = new NBTTagCompound();
            tag.a("CustomModelData", pb.getCustomModelData());
            item.a("tag", tag);
            // Three empty compounds go in before the item, so the item is the fourth ArmorItems
            // entry.
            list.add(empty);
            list.add(empty);
            list.add(empty);
            list.add(item);

            NBTTagCompound spawnData = new NBTTagCompound();
            NBTTagCompound blocData = new NBTTagCompound();
            blocData.a("id", "minecraft:armor_stand");
            blocData.a("Invisible", true);
            blocData.a("NoBasePlate", true);
            blocData.a("Marker", true);
            blocData.a("ArmorItems", list);
            spawnData.a("entity", blocData);
            tile.r("SpawnPotentials");
            tile.a("SpawnData", spawnData);
            pb.placedModel.setUserData(tile);
        }

        cSpawner.c().a(cSpawner.i(), cSpawner.ay_(), tile);
        nmsChunk.a(cSpawner);
    }

    /**
     * Requires a CraftChunk, since any other Chunk implementation fails the cast; the handle is
     * fetched for ChunkStatus.n and cast to Chunk.
     */
    public static Chunk getNmsChunk(org.bukkit.Chunk currentChunk) { return (Chunk) ((CraftChunk) currentChunk).getHandle(ChunkStatus.n); }

    @Override
    public Sound getBreakSound(Material material) {
        // AIR returns null. Any other material looks up its block, takes o().w() and converts one
        // of its sounds to Bukkit; the five sound getters differ only in the final accessor (c, e,
        // f, d, g).
        if (material == Material.AIR) return null;
        else return CraftSound.minecraftToBukkit(CraftMagicNumbers.getBlock(material).o().w().c());
    }

    @Override
    public Sound getStepSound(Material material) {
        if (material == Material.AIR) return null;
        else return CraftSound.minecraftToBukkit(CraftMagicNumbers.getBlock(material).o().w().e());
    }

    @Override
    public Sound getPlaceSound(Material material) {
        if (material == Material.AIR) return null;
        else return CraftSound.minecraftToBukkit(CraftMagicNumbers.getBlock(material).o().w().f());
    }

    @Override
    public Sound getHitSound(Material material) {
        if (material == Material.AIR) return null;
        else return CraftSound.minecraftToBukkit(CraftMagicNumbers.getBlock(material).o().w().d());
    }

    @Override
    public Sound getFallSound(Material material) {
        // Like the other four getters, this returns null for AIR.
        if (material == Material.AIR) return null;
        else return CraftSound.minecraftToBukkit(CraftMagicNumbers.getBlock(material).o().w().g());
    }

    @Override
    public void updateShapes(Block b) {
        Chunk chunk = getNmsChunk(b.getChunk());
        BlockPosition blocPos = new BlockPosition(b.getX(), b.getY(), b.getZ());
        IBlockData ibd = chunk.a_(blocPos);
        // One mutable position serves all six neighbours; mbp.a(blocPos, face) resets it on every
        // pass, so it holds only the current neighbour.
        BlockPosition.MutableBlockPosition mbp = new BlockPosition.MutableBlockPosition();
        GeneratorAccess gAccess = chunk.F();
        for (EnumDirection face : NEIGHBOR_FACES) {
            mbp.a(blocPos, face);
            IBlockData data = gAccess.a_(mbp);
            Material material = CraftMagicNumbers.getMaterial(data.b());
            // Chorus plants, mushroom stems and both mushroom blocks are skipped. Every other
            // neighbour's state, and the value data.a derives from face.g(), the centre state ibd
            // and both positions, go to Block.a with 0 and 512.
            if (material != Material.CHORUS_PLANT && material != Material.MUSHROOM_STEM && material != Material.BROWN_MUSHROOM_BLOCK && material != Material.RED_MUSHROOM_BLOCK)
                net.minecraft.world.level.block.Block.a(data, data.a(face.g(), ibd, gAccess, mbp, blocPos), gAccess, mbp, 0, 512);
        }
    }

    @Override
    public void refreshBlock(Block block) {
        Chunk chunk = getNmsChunk(block.getChunk());
        // The state is read from the chunk, but the write-back goes through the world handle with
        // the block from that state's b() and the value 2.
        GeneratorAccess gAccess = (((CraftChunk) block.getChunk())).getCraftWorld().getHandle();
        BlockPosition blocPos = new BlockPosition(block.getX(), block.getY(), block.getZ());
        gAccess.a(blocPos, chunk.a_(blocPos).b(), 2);
    }

    @Override
    public void setPowered(Block blk, boolean b) {
        Chunk nmsChunk = getNmsChunk(blk.getChunk());
        BlockPosition blocPos = new BlockPosition(blk.getX(), blk.getY(), blk.getZ());
        IBlockData bData = nmsChunk.a_(blocPos);
        bData.a(BlockObserver.c, b);
    }

    @Override
    public boolean spreadFluids(Block bl) {
        WorldServer level = ((CraftWorld) bl.getWorld()).getHandle();
        BlockPosition blocPos = new BlockPosition(bl.getX(), bl.getY(), bl.getZ());
        boolean flowed = false;
        Iterator<EnumDirection> ID = BlockFluids.e.iterator();
        while (ID.hasNext()) {
            BlockPosition mbp = blocPos.a(ID.next());
            net.minecraft.world.level.material.Fluid cFluid = level.b_(mbp);
            if (!cFluid.c()) {
                FluidType cFluidType = cFluid.a();
                level.a(mbp, cFluidType, cFluidType.a(level));
                flowed = true;
            }
        }
        return flowed;
    }
 
    @Override
    public void setLightLevel(Block b, int newLightLevel) {
        WorldServer level = ((CraftWorld) b.getWorld()).getHandle();
        BlockPosition bp = new BlockPosition(b.getX(), b.getY(), b.getZ());
        // Zero and negative levels both take this branch; removeLight reaches it with 0.
        if (newLightLevel <= 0) {
            for (EnumDirection object : LIGHT_FACES) {
                BlockPosition bpn = bp.a(object);
                IBlockData ibda = level.a_(bpn);
                // Only neighbours where i() holds or whose block already is Blocks.hX are changed;
                // the centre block itself is never touched.
                if (ibda.i() || ibda.b() == Blocks.hX)
                    level.a(bpn, false);
            }
        } else {
            // Place new light blocks...
            IBlockData lightBlock = Blocks.hX.o().a(LightBlock.c, Math.min(newLightLevel, 15));

            for (EnumDirection object : LIGHT_FACES) {
                BlockPosition bpn = bp.a(object);
                IBlockData ibda = level.a_(bpn);
                if (ibda.i() || ibda.b() == Blocks.hX)
                    level.a(bpn, lightBlock, 2, 0);
            }
        }
    }
}
