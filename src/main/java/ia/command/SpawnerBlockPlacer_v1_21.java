/*
 * Applies block changes for 1.21 directly through server internals. placeTile turns a block into a
 * spawner and gives it NBT that is built once per placeable, cached in placedModel user data and
 * reused. The sound getters pass values read from a material's block state to CraftSound.
 * updateShapes and setLightLevel visit positions derived from the block's position and each entry
 * of a fixed six-direction order, and spreadFluids does the same for the directions in
 * BlockFluids.e. Each method first converts the Bukkit block into a BlockPosition and an NMS chunk
 * or world handle.
 */
package ia.command;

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
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidType;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_21_R1.CraftChunk;
import org.bukkit.craftbukkit.v1_21_R1.CraftSound;
import org.bukkit.craftbukkit.v1_21_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_21_R1.util.CraftMagicNumbers;

@NmsImplementation(type = BlockHandler.class, version = Version.v1_21)
public class SpawnerBlockPlacer_v1_21 implements BlockHandler {

    /**
     * This state is taken once per instance from the spawner block and written into every placed
     * tile.
     */
    IBlockData spawnerBlockState = CraftMagicNumbers.getBlock(Material.SPAWNER).o();

    @Override
    public void placeTile(Block block, PlaceableBlock placeable) {

        // placedModel is read below for the cached NBT, so a null model stops placement before the
        // chunk is touched.
        if ( placeable.placedModel == null ) {
            ConsoleLog.warn( "Failed to place TILE block. Can't load placeable model obj." );
            return;
        }

        Location blockLocation = block.getLocation();

        BlockPosition bp = new BlockPosition( blockLocation.getBlockX(), blockLocation.getBlockY(), blockLocation.getBlockZ() );
        Chunk chunk = toNmsChunk( block.getChunk() );
        // The spawner state is set before the block entity lookup, because the lookup result is
        // cast to TileEntityMobSpawner.
        chunk.setBlockState( bp, spawnerBlockState, false, false );
        TileEntityMobSpawner spawner = (TileEntityMobSpawner) chunk.a( bp, Chunk.EnumTileEntityState.a );

        // A null block entity is logged with the formatted location, and the spawner state stays
        // in place without any NBT.
        if (spawner == null) {
            ConsoleLog.warn( "Failed to place TILE block, spawner is null: " + ItemDropper.formatLocation( blockLocation ) );
            return;
        }

        NBTTagCompound spawningMeta;
        if ( placeable.placedModel.getUserData() != null) {
            // The compound is reused from the first placement; the stored object must be an
            // NBTTagCompound or this cast throws ClassCastException.
            spawningMeta = (NBTTagCompound) placeable.placedModel.getUserData();
        }
        else {
            // Inactive spawner showing an invisible marker armor stand that wears the item on its head
            spawningMeta = new NBTTagCompound();
            spawningMeta.a( "RequiredPlayerRange", 0 );
            spawningMeta.a( "MaxNearbyEntities", 0 );
            spawningMeta.a( "MinSpawnDelay", 1337 );
            spawningMeta.a( "SpawnCount", 0 );

            NBTTagList pieceList = new NBTTagList();
            NBTTagCompound handItem = new NBTTagCompound();
            NBTTagCompound offhandItem = new NBTTagCompound();
            // For a STONE placeable the id is minecraft:stone, because the enum name is lowercased
            // and prefixed.
            handItem.a( "id", "minecraft:" + placeable.getType().toString().toLowerCase() );
            handItem.a( "Count", (byte) 1 );
            NBTTagCompound tag = new NBTTagCompound();
            tag.a( "CustomModelData", placeable.getCustomModelData() );
            handItem.a( "tag", tag );
            // ArmorItems gets four entries: the same empty compound three times and the item last,
            // so only the last slot holds anything.
            pieceList.add( offhandItem);
            pieceList.add( offhandItem );
            pieceList.add( offhandItem );
            pieceList.add( handItem );
            NBTTagCompound spawnTag = new NBTTagCompound();
            NBTTagCompound baseTag = new NBTTagCompound();
            baseTag.a( "id", "minecraft:armor_stand" );
            baseTag.a( "Invisible", true );
            baseTag.a( "NoBasePlate", true );
            baseTag.a( "Marker", true );
            baseTag.a( "ArmorItems", pieceList );
            spawnTag.a( "entity", baseTag );
            spawningMeta.r( "SpawnPotentials" );
            spawningMeta.a( "SpawnData", spawnTag );

            // Stored so that later placements of this placeable skip the build and share the same
            // compound.
            placeable.placedModel.setUserData(spawningMeta);
        }

        spawner.c().a( spawner.i(), spawner.aD_(), spawningMeta );
        // chunk.a receives the spawner only after spawningMeta has been applied to it.
        chunk.a( spawner );
    }

    public static Chunk toNmsChunk(org.bukkit.Chunk chunk) {
        CraftChunk craftChunk = (CraftChunk) chunk;
        // Any org.bukkit.Chunk other than a CraftChunk fails this cast; the handle is fetched at
        // ChunkStatus.n.
        return (Chunk) craftChunk.getHandle( ChunkStatus.n );
    }

    @Override
    public Sound getBreakSound( Material material ) {
        // AIR returns null before any lookup; the five sound getters differ only in the accessor
        // they read from w(): c for break, e step, f place, d hit and g fall.
        if (material == Material.AIR) {
            return null;
        }
        return CraftSound.minecraftToBukkit( CraftMagicNumbers.getBlock(material).o().w().c() );
    }

    @Override
    public Sound getStepSound( Material material ) {
        if (material == Material.AIR) {
            return null;
        }
        return CraftSound.minecraftToBukkit( CraftMagicNumbers.getBlock(material).o().w().e() );
    }

    @Override
    public Sound getPlaceSound( Material material ) {
        if (material == Material.AIR) {
            return null;
        }
        return CraftSound.minecraftToBukkit( CraftMagicNumbers.getBlock(material).o().w().f() );
    }

    @Override
    public Sound getHitSound( Material material ) {
        if (material == Material.AIR) {
            return null;
        }
        return CraftSound.minecraftToBukkit( CraftMagicNumbers.getBlock(material).o().w().d() );
    }

    @Override
    public Sound getFallSound( Material material ) {
        if (material == Material.AIR) {
            return null;
        }
        return CraftSound.minecraftToBukkit( CraftMagicNumbers.getBlock(material).o().w().g() );
    }

    /**
     * Sets the fixed order in which updateShapes visits the six directions; LIGHT_ORDER below uses
     * the same constants in another order.
     */
    final static EnumDirection[] PUSH_ORDER = new EnumDirection[]{
        EnumDirection.e,
        EnumDirection.f,
        EnumDirection.c,
        EnumDirection.d,
        EnumDirection.a,
        EnumDirection.b
    };

    @Override
    public void updateShapes( Block block ) {
        Chunk chunk = toNmsChunk( block.getChunk() );

        BlockPosition bp = new BlockPosition( block.getX(), block.getY(), block.getZ() );
        // The state is read once before the loop, so the call for every direction gets the same
        // state of this block.
        IBlockData iblockdata = chunk.a_(bp);

        BlockPosition.MutableBlockPosition mbp = new BlockPosition.MutableBlockPosition();
        GeneratorAccess generatoraccess = chunk.F();
        EnumDirection[] pushOrder = PUSH_ORDER;
        for (EnumDirection enumdirection : pushOrder) {

            // mbp is reused for every direction and is set from bp and the current direction on
            // each pass.
            mbp.a(bp, enumdirection);
            IBlockData iblockdata1 = generatoraccess.a_(mbp);
            Material material = CraftMagicNumbers.getMaterial( iblockdata1.b() );

            // Positions holding chorus plant or any of the three mushroom block materials are
            // skipped and keep their state.
            if (
                material != Material.CHORUS_PLANT &&
                    material != Material.MUSHROOM_STEM &&
                    material != Material.BROWN_MUSHROOM_BLOCK &&
                    material != Material.RED_MUSHROOM_BLOCK
            ) {
                net.minecraft.world.level.block.Block.a( iblockdata1, iblockdata1.a( enumdirection.g(), iblockdata, generatoraccess, mbp, bp ), generatoraccess, mbp, 0, 512 );

            }
        }
    }

    @Override
    public void refreshBlock( Block block ) {

        Chunk chunk = toNmsChunk( block.getChunk() );
        GeneratorAccess ws = ((CraftChunk) block.getChunk()).getCraftWorld().getHandle();
        BlockPosition bp = new BlockPosition( block.getX(), block.getY(), block.getZ() );

        // The state is read from the chunk, but the call goes through the world handle.
        ws.a( bp, chunk.a_(bp).b(), 2 );
    }

    @Override
    public void setPowered(Block block, boolean active ) {
        Chunk chunk = toNmsChunk(block.getChunk());
        IBlockData iBlockData = chunk.a_( new BlockPosition( block.getX(), block.getY(), block.getZ() ));
        iBlockData.a( BlockObserver.c, active );
    }

    @Override
    public boolean spreadFluids(Block block) {

        // The flag becomes true if any direction's fluid passes the check, so false means none of
        // the directions in BlockFluids.e did.
        boolean resultFlag = false;

        WorldServer ws = ((CraftWorld) block.getWorld()).getHandle();

        BlockPosition ourPos = new BlockPosition( block.getX(), block.getY(), block.getZ() );

        for ( EnumDirection enumDirection : BlockFluids.e ) {
            BlockPosition fp = ourPos.a(enumDirection);
            Fluid fluid = ws.b_(fp);
            if ( !fluid.c() ) {
                FluidType type = fluid.a();
                // Each qualifying position is handed its own fluid type and the value that type.a
                // gives for this world.
                ws.a( fp, type, type.a(ws) );
                resultFlag = true;
            }
        }
        return resultFlag;
    }

    static final EnumDirection[] LIGHT_ORDER = new EnumDirection[] {
        EnumDirection.a,
        EnumDirection.f,
        EnumDirection.c,
        EnumDirection.d,
        EnumDirection.b,
        EnumDirection.e
    };

    @Override
    public void setLightLevel(Block block, int intLight ) {
        WorldServer ws = ((CraftWorld) block.getWorld()).getHandle();
        BlockPosition ourPos = new BlockPosition( block.getX(), block.getY(), block.getZ() );

        // Zero or negative levels take this branch, which calls ws.a(lp, false) on qualifying
        // positions instead of writing a level.
        if (intLight <= 0) {
            EnumDirection[] lightDirections = LIGHT_ORDER;
            for (EnumDirection enumDirection : lightDirections) {
                BlockPosition lp = ourPos.a(enumDirection);
                IBlockData iBlockData = ws.a_(lp);
                // Only positions where i() is true or that already hold Blocks.hX are touched; the
                // placing branch uses the same test.
                if ( iBlockData.i() || iBlockData.b() == Blocks.hX ) {
                    ws.a( lp, false );
                }
            }
        }
        else {
            // Levels above 15 are capped, so 20 becomes 15 while 7 stays 7; no lower bound is
            // needed because values of 0 or less took the other branch.
            IBlockData lightLevelData = Blocks.hX.o().a( LightBlock.c, Math.min( intLight, 15 ) );

            EnumDirection[] lightDirs = LIGHT_ORDER;
            for (EnumDirection enumDirection : lightDirs ) {
                BlockPosition lightPos = ourPos.a(enumDirection);
                IBlockData iBlockData = ws.a_(lightPos);
                if ( iBlockData.i() || iBlockData.b() == Blocks.hX ) {
                    ws.a( lightPos, lightLevelData, 2, 0 );
                }
            }
        }
    }

}
