/*
 * Implements NoteBlockHandler against the server's internal 1.20.6 classes, reaching them by
 * casting Bukkit blocks, worlds and chunks to CraftBukkit types. Note playback runs playNote or
 * playNoteAs, then playNoteEffects, then createNoteInfo. createNoteInfo picks the instrument,
 * sound holder and note data without touching the world, and playNoteEffects then emits the
 * particle and sound. getInstrumentBelow reuses createNoteInfo to choose an instrument without
 * playing anything. updateBlockTags rewrites a server block tag in place through reflection and
 * pushes the result to connected players.
 */
package ia.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.core.BlockPosition;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.IRegistry;
import net.minecraft.core.particles.Particles;
import net.minecraft.network.protocol.common.ClientboundUpdateTagsPacket;
import net.minecraft.resources.MinecraftKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.EntityPlayer;
import net.minecraft.server.level.WorldServer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.sounds.SoundCategory;
import net.minecraft.sounds.SoundEffect;
import net.minecraft.tags.TagNetworkSerialization;
import net.minecraft.tags.TagsBlock;
import net.minecraft.world.entity.player.EntityHuman;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.World;
import net.minecraft.world.level.block.BlockNote;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ITileEntity;
import net.minecraft.world.level.block.entity.TileEntitySkull;
import net.minecraft.world.level.block.state.IBlockData;
import net.minecraft.world.level.block.state.properties.BlockPropertyInstrument;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.material.MaterialMapColor;

import org.bukkit.Chunk;
import org.bukkit.HeightMap;
import org.bukkit.Instrument;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.v1_20_R4.CraftChunk;
import org.bukkit.craftbukkit.v1_20_R4.CraftWorld;
import org.bukkit.craftbukkit.v1_20_R4.block.CraftBlock;
import org.bukkit.craftbukkit.v1_20_R4.util.CraftMagicNumbers;
import org.jetbrains.annotations.Nullable;

/**
 * Registers this class as the NoteBlockHandler for 1.20.6; the v1_20_R4 CraftBukkit casts
 * throughout fail on objects from any other server build.
 */
@NmsImplementation(type = NoteBlockHandler.class, version = Version.v1_20_6)
public class NoteBlockHandlerImpl implements NoteBlockHandler {

    /**
     * Fixed membership list behind isPlant; any material not listed counts as not a plant.
     */
    List<Material> plantMaterials = Arrays.asList(
            Material.SHORT_GRASS,
            Material.FERN,
            Material.DEAD_BUSH,
            Material.VINE,
            Material.GLOW_LICHEN,
            Material.SUNFLOWER,
            Material.LILAC,
            Material.ROSE_BUSH,
            Material.PEONY,
            Material.TALL_GRASS,
            Material.LARGE_FERN,
            Material.HANGING_ROOTS,
            Material.PITCHER_PLANT,
            Material.SEAGRASS
    );

    @Override
    @Deprecated
    public Class getMapColorClass() {
        return MaterialMapColor.class;
    }

    /**
     * Every call throws, so code on this version must not depend on BlockMaterial categories.
     */
    @Override
    @Deprecated
    public boolean hasCategory(Block block, BlockMaterial material) {
        throw new RuntimeException("Not supported on 1.20");
    }

    @Override
    public boolean isPowered(Block block) {
        // Rebuilds the block's coordinates as an NMS BlockPosition and returns the server world's
        // boolean answer for that position unchanged.
        return ((CraftWorld) block.getWorld())
                .getHandle()
                .r(new BlockPosition(block.getX(), block.getY(), block.getZ()));
    }

    @Override
    public boolean hasBlockEntity(Material material) {
        // A material counts as having a block entity when its NMS block implements ITileEntity,
        // the interface for blocks that create block entities.
        net.minecraft.world.level.block.Block mcMaterial = CraftMagicNumbers.getBlock(material);
        return mcMaterial instanceof ITileEntity;
    }

    @Override
    public boolean hasBlockEntityAt(Block block) {
        WorldServer handle = ((CraftWorld) block.getWorld()).getHandle();
        BlockPosition nmsPosition = new BlockPosition(block.getX(), block.getY(), block.getZ());
        // Shifting right by 4 gives chunk coordinates with floor rounding, e.g. x = 33 gives 2 and
        // x = -1 gives -1. The ITileEntity test then runs on the block that this chunk reports at
        // the position.
        return handle.d(block.getX() >> 4, block.getZ() >> 4)
                .a_(nmsPosition)
                .b() instanceof ITileEntity;
    }

    @Override
    public boolean isSolid(Block block) {
        return ((CraftBlock) block).getNMS().r();
    }

    @Override
    public boolean isOccluding(Block block) {
        return ((CraftBlock) block).getNMS().k();
    }

    @Override
    public boolean isSupportingBlock(Block block) {
        // Examines the block directly beneath the given block, not the block itself.
        return ((CraftBlock) block.getRelative(BlockFace.DOWN)).getNMS().i();
    }

    @Override
    public int getHeight(Chunk chunk, int x, int z, HeightMap heightMap) {
        // x and z are forwarded unchanged to the NMS chunk together with the converted heightmap
        // type.
        return NoteBlockHandlerImpl.getNmsChunk(chunk).a(toHeightMapType(heightMap), x, z);
    }

    public static net.minecraft.world.level.chunk.Chunk getNmsChunk(Chunk chunk) {
        // Fetches the chunk handle at a fixed chunk status and casts it to a full level chunk.
        return (net.minecraft.world.level.chunk.Chunk) ((CraftChunk) chunk).getHandle(ChunkStatus.n);
    }

    public net.minecraft.world.level.levelgen.HeightMap.Type toHeightMapType(HeightMap heightMap) {
        // Maps each Bukkit heightmap to its NMS constant one to one; any value not listed throws
        // EnumConstantNotPresentException.
        return switch (heightMap) {
            case MOTION_BLOCKING -> net.minecraft.world.level.levelgen.HeightMap.Type.e;
            case MOTION_BLOCKING_NO_LEAVES -> net.minecraft.world.level.levelgen.HeightMap.Type.f;
            case OCEAN_FLOOR -> net.minecraft.world.level.levelgen.HeightMap.Type.d;
            case OCEAN_FLOOR_WG -> net.minecraft.world.level.levelgen.HeightMap.Type.c;
            case WORLD_SURFACE -> net.minecraft.world.level.levelgen.HeightMap.Type.b;
            case WORLD_SURFACE_WG -> net.minecraft.world.level.levelgen.HeightMap.Type.a;
            default -> throw new EnumConstantNotPresentException(net.minecraft.world.level.levelgen.HeightMap.Type.class, heightMap.name());
        };
    }

    /**
     * Registers nothing here; instrument ids on this version are NMS instrument ordinals passed to
     * InstrumentMapper.instrumentFromId.
     */
    @Override
    public void registerInstruments(InstrumentMapper instrumentMapper) {
    }

    @Override
    public int getItemId(Material material) {
        // The first request for a material resolves its NMS item and stores the int result; later
        // requests return the cached value without an NMS lookup.
        Integer id = itemIdCache.get(material);
        if (id == null) {
            Item nmsItem = CraftMagicNumbers.getItem(material);
            id = Item.a(nmsItem);
            itemIdCache.put(material, id);
        }
        return id;
    }

    @Override
    public Instrument getInstrument(Block block) {
        // Converts the block state's instrument property to its ordinal and narrows it to a byte,
        // the id form InstrumentMapper expects.
        return InstrumentMapper.instrumentFromId((byte) ((CraftBlock) block).getNMS().A().ordinal());
    }

    @Override
    @Nullable
    public NoteInfo playNote(Block block) {
        IBlockData nmsBlockData = ((CraftBlock) block).getNMS();
        WorldServer handle = ((CraftWorld) block.getWorld()).getHandle();
        BlockPosition nmsPosition = new BlockPosition(block.getX(), block.getY(), block.getZ());
        // Unlike the interface default, this plays the note through the server world, so sound and
        // particle reach clients the way the server broadcasts them.
        return getNoteInfo(nmsBlockData, handle, nmsPosition);
    }

    @Override
    @Nullable
    public NoteInfo playNoteAs(Block block, byte instrumentId) {
        // instrumentId indexes BlockPropertyInstrument.values() in createNoteInfo, so a negative
        // or too-large id throws ArrayIndexOutOfBoundsException.
        IBlockData nmsBlockData = ((CraftBlock) block).getNMS();
        WorldServer handle = ((CraftWorld) block.getWorld()).getHandle();
        BlockPosition nmsPosition = new BlockPosition(block.getX(), block.getY(), block.getZ());
        return playNoteEffects(instrumentId, nmsBlockData, handle, nmsPosition);
    }

    @Override
    public Instrument getInstrumentBelow(Block block) {
        IBlockData nmsBlockData = ((CraftBlock) block).getNMS();
        WorldServer handle = ((CraftWorld) block.getWorld()).getHandle();
        BlockPosition nmsPosition = new BlockPosition(block.getX(), block.getY(), block.getZ());
        // Builds a NoteInfo without sound or particles, seeding it with the ordinal of the
        // instrument read at the neighbouring position.
        NoteInfo noteInfo = createNoteInfo((byte) handle.a_(nmsPosition.d()).A().ordinal(), nmsBlockData, handle, nmsPosition);
        if (noteInfo == null) {
            return Instrument.PIANO;
        }
        return noteInfo.instrument;
    }

    @Override
    public boolean isPlant(Material material) {
        return plantMaterials.contains(material);
    }

    @Nullable
    public NoteInfo getNoteInfo(IBlockData nmsBlockData, WorldServer handle, BlockPosition blockposition) {
        // Reads the instrument from the neighbouring block state and passes its ordinal as the
        // selected instrument.
        return playNoteEffects((byte) handle.a_(blockposition.d()).A().ordinal(), nmsBlockData, handle, blockposition);
    }

    public NoteInfo playNoteEffects(byte instrumentId, IBlockData nmsBlockData, WorldServer handle, BlockPosition blockposition) {
        NoteInfo noteInfo = createNoteInfo(instrumentId, nmsBlockData, handle, blockposition);
        // The particle is spawned only on createNoteInfo's selected-instrument path, one particle
        // just above the block's centre.
        if (noteInfo.spawnParticle) {
            handle.a(
                    Particles.aa,
                    (double) blockposition.u() + 0.5D,
                    (double) blockposition.v() + 1.2D,
                    (double) blockposition.w() + 0.5D,
                    1,
                    0.0D,
                    0.0D,
                    0.0D,
                    noteInfo.noteId / 24.0D
            );
        }
        // Casting null to EntityHuman selects this overload. The sound plays at the block centre
        // with the holder that createNoteInfo stored in the untyped sound field.
        handle.a(
                (EntityHuman) null,
                blockposition.u() + 0.5D,
                blockposition.v() + 0.5D,
                blockposition.w() + 0.5D,
                (Holder) noteInfo.sound,
                SoundCategory.c,
                3.0F,
                noteInfo.volume,
                handle.z.g()
        );

        return noteInfo;
    }

    public NoteInfo createNoteInfo(byte instrumentId, IBlockData nmsBlockData, World handle, BlockPosition blockposition) {
        // The instrument read at this position wins over the selected one whenever its e() flag is
        // set.
        BlockPropertyInstrument belowInstrument = handle.a_(blockposition.c()).A();
        BlockPropertyInstrument selectedInstrument = BlockPropertyInstrument.values()[instrumentId];
        // The note value comes from the note block's own state, so the block's data must carry the
        // BlockNote note property.
        int note = (Integer)nmsBlockData.c(BlockNote.d);
        // When the selected instrument's b() flag is set, volume is derived from the note;
        // otherwise it is fixed at 1.0.
        float volume = selectedInstrument.b() ? BlockNote.b(note) : 1.0F;
        Holder blockNoteHolder;

        NoteInfo noteInfo = new NoteInfo();
        noteInfo.noteId = (byte)note;
        noteInfo.volume = volume;

        if (belowInstrument.e()) {
            MinecraftKey minecraftKey = getSkullSound(handle, blockposition);
            // A skull's sound key replaces the instrument's own sound only if d() is also set and
            // a skull block entity supplies a key; soundName is recorded only in that case.
            if (belowInstrument.d() && minecraftKey != null) {
                blockNoteHolder = Holder.a(SoundEffect.a(minecraftKey));
                noteInfo.soundName = minecraftKey.toString();
            } else {
                blockNoteHolder = belowInstrument.a();
            }

            // On this path spawnParticle stays false, so playNoteEffects plays no particle.
            noteInfo.instrument = InstrumentMapper.instrumentFromId((byte) belowInstrument.ordinal());
        } else {
            blockNoteHolder = selectedInstrument.a();
            noteInfo.instrument = InstrumentMapper.instrumentFromId((byte) selectedInstrument.ordinal());
            noteInfo.spawnParticle = true;
        }

        noteInfo.sound = blockNoteHolder;
        return noteInfo;
    }

    @Nullable
    private static MinecraftKey getSkullSound(World world, BlockPosition pos) {
        // Returns the skull's sound key when a skull block entity sits at the position and null
        // for any other block entity or none.
        return world.c_(pos.c()) instanceof TileEntitySkull skull ? skull.d() : null;
    }

    // Removes a few blocks from a block tag and resends the tags to online players.
    @Override
    public void updateBlockTags() {
        MinecraftServer server = MinecraftServer.getServer();
        PlayerList playerList = server.ah();

        // Resolves the named holder set for one block tag from the server registry; each Optional
        // get() throws NoSuchElementException if the registry or tag is absent.
        HolderSet.Named named = (HolderSet.Named) ((IRegistry) server.bd().a().c(TagsBlock.bA.a()).get()).b(TagsBlock.bA).get();
        // Reads the first List-typed field declared on HolderSet.Named, which holds the tag's
        // members.
        List<Holder<net.minecraft.world.level.block.Block>> holders = ReflectionUtil.getField(HolderSet.Named.class, List.class, named, 0);

        // Filters a copy, which is then written back, so the stored list is swapped as a whole
        // rather than edited in place.
        List<Holder<net.minecraft.world.level.block.Block>> ho = new ArrayList<>(holders);
        // Drops every holder whose block equals one of these five blocks; holders for any other
        // block are kept.
        ho.removeIf((e) ->
                e.a().equals(Blocks.ku)
                        || e.a().equals(Blocks.aY)
                        || e.a().equals(Blocks.eT)
                        || e.a().equals(Blocks.eU)
                        || e.a().equals(Blocks.eV));

        try {
            // The unchecked rethrow stops the method before the packet is sent if the field cannot
            // be written.
            ReflectionUtil.setField(HolderSet.Named.class, List.class, named, ho);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

        // The tag packet is serialised only when at least one player is online, and that single
        // packet is reused for every player.
        if (!playerList.l.isEmpty()) {
            ClientboundUpdateTagsPacket packet = new ClientboundUpdateTagsPacket(TagNetworkSerialization.a(server.bd()));

            for (EntityPlayer entityPlayer : playerList.l) {
                entityPlayer.c.b(packet);
            }
        }
    }
}
