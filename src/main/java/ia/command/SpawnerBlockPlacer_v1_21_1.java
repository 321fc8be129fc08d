/*
 * Performs 1.21.1 block work on server internals. placeTile writes a spawner state into the chunk
 * and feeds its block entity NBT that is built on first use and then kept in placedModel user
 * data. The sound getters hand CraftSound values read from a material's block state. updateShapes
 * and setLightLevel each walk a fixed six-direction order, spreadFluids walks the directions in
 * BlockFluids.e, and refreshBlock calls the world with the block now at the position. Every method
 * starts by turning the Bukkit block into a BlockPosition plus an NMS chunk or world handle.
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

@NmsImplementation(type = BlockHandler.class, version = Version.v1_21_1)
public class SpawnerBlockPlacer_v1_21_1 implements BlockHandler {

    /**
     * Built once per instance and placed by every placeTile call on this handler.
     */
    IBlockData spawnerBlockState = CraftMagicNumbers.getBlock(Material.SPAWNER).o();

    @Override
    public void placeTile(Block block, PlaceableBlock placeable) {

        // The NBT cache lives on placedModel, so a null model returns early and leaves the block
        // as it was.
        if ( placeable.placedModel == null ) {
            ConsoleLog.warn( "Failed to place TILE block. Can't load placeable model obj." );
            return;
        }

        Location blockLocation = block.getLocation();

        BlockPosition bp = new BlockPosition( blockLocation.getBlockX(), blockLocation.getBlockY(), blockLocation.getBlockZ() );
        Chunk chunk = toNmsChunk( block.getChunk() );
        // The state goes in first because the following lookup at bp is cast to
        // TileEntityMobSpawner.
        chunk.setBlockState( bp, spawnerBlockState, false, false );
        TileEntityMobSpawner spawner = (TileEntityMobSpawner) chunk.a( bp, Chunk.EnumTileEntityState.a );

        // On a null spawner the new block state stays but no NBT is applied, and the location is
        // logged.
        if (spawner == null) {
            ConsoleLog.warn( "Failed to place TILE block, spawner is null: " + ItemDropper.formatLocation( blockLocation ) );
            return;
        }

        NBTTagCompound spawningMeta;
        if ( placeable.placedModel.getUserData() != null) {
            // The compound is cached from an earlier placement; anything other than an
            // NBTTagCompound in user data makes this cast throw.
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
            // A DIAMOND_SWORD placeable yields minecraft:diamond_sword; this item uses a lowercase
            // count key and keeps custom model data under minecraft:custom_model_data inside a
            // components compound.
            handItem.a( "id", "minecraft:" + placeable.getType().toString().toLowerCase() );
            handItem.a( "count", (byte) 1 );
            NBTTagCompound tag = new NBTTagCompound();
            handItem.a( "components", tag );
            tag.a( "minecraft:custom_model_data", placeable.getCustomModelData() );
            // ArmorItems gets four entries: one empty compound added three times, then the item,
            // which takes the last slot.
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

            // Later placements of the same placeable read this compound back instead of rebuilding
            // it.
            placeable.placedModel.setUserData(spawningMeta);
        }

        spawner.c().a( spawner.i(), spawner.aD_(), spawningMeta );
        // chunk.a receives the spawner only after spawningMeta has been applied to it.
        chunk.a( spawner );
    }

    public static Chunk toNmsChunk(org.bukkit.Chunk chunk) {
        CraftChunk craftChunk = (CraftChunk) chunk;
        // This method needs a CraftChunk; the NMS handle is requested with ChunkStatus.n and cast
        // to Chunk.
        return (Chunk) craftChunk.getHandle( ChunkStatus.n );
    }

    @Override
    public Sound getBreakSound( Material material ) {
        // AIR yields null without a lookup; the five getters read different accessors of the same
        // w() result: c for break, e step, f place, d hit and g fall.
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
     * Sets the visiting order for updateShapes; LIGHT_ORDER lists the same six constants in a
     * different sequence.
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
        // This block's state is captured once, so the call for each direction sees the same value.
        IBlockData iblockdata = chunk.a_(bp);

        BlockPosition.MutableBlockPosition mbp = new BlockPosition.MutableBlockPosition();
        GeneratorAccess generatoraccess = chunk.F();
        EnumDirection[] pushOrder = PUSH_ORDER;
        for (EnumDirection enumdirection : pushOrder) {

            // One mutable position serves all six directions and is set from bp and the current
            // direction on each pass.
            mbp.a(bp, enumdirection);
            IBlockData iblockdata1 = generatoraccess.a_(mbp);
            Material material = CraftMagicNumbers.getMaterial( iblockdata1.b() );

            // Positions holding chorus plant or any of the three mushroom block materials are left
            // unchanged.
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

        // The state is read from the chunk, but the call goes through the world handle obtained
        // from CraftWorld.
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

        // The flag stays false unless at least one position from BlockFluids.e passes the
        // fluid.c() check.
        boolean resultFlag = false;

        WorldServer ws = ((CraftWorld) block.getWorld()).getHandle();

        BlockPosition ourPos = new BlockPosition( block.getX(), block.getY(), block.getZ() );

        for ( EnumDirection enumDirection : BlockFluids.e ) {
            BlockPosition fp = ourPos.a(enumDirection);
            Fluid fluid = ws.b_(fp);
            if ( !fluid.c() ) {
                FluidType type = fluid.a();
                // The position receives its own fluid type along with type.a evaluated for this
                // world.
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

        // A level of zero or below calls ws.a(lp, false) on qualifying positions rather than
        // writing any level.
        if (intLight <= 0) {
            EnumDirection[] lightDirections = LIGHT_ORDER;
            for (EnumDirection enumDirection : lightDirections) {
                BlockPosition lp = ourPos.a(enumDirection);
                IBlockData iBlockData = ws.a_(lp);
                // The filter is identical in both branches: i() is true, or the position already
                // holds Blocks.hX.
                if ( iBlockData.i() || iBlockData.b() == Blocks.hX ) {
                    ws.a( lp, false );
                }
            }
        }
        else {
            // Math.min caps the level at 15, so 18 gives 15 and 4 gives 4; only positive values
            // reach this branch.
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
