// Stand-in for the Bukkit/Paper server API and CraftBukkit (v1_21_R1): World/CraftWorld and its Chunks/CraftChunk,
// blocks kept in a map by position (absent ones are air) and the entities in the world; a chunk the world never had is
// generated as plain layered ground when something first touches it.
package standin;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.Chunk;
import org.bukkit.HeightMap;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.craftbukkit.v1_21_R1.CraftChunk;
import org.bukkit.craftbukkit.v1_21_R1.CraftWorld;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.generator.BlockPopulator;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.ItemStack;

public class StandInWorld {
    public record Pos(int x, int y, int z) {
    }

    /** A chunk: its coordinates and world. */
    public record ChunkState(int getX, int getZ, World getWorld) {
        public Entity[] getEntities() {
            return ((StandInWorld) StandInProxy.stateOf(getWorld)).getEntities().stream()
                    .filter(e -> e.getLocation().getBlockX() >> 4 == getX && e.getLocation().getBlockZ() >> 4 == getZ).toArray(Entity[]::new);
        }
    }

    private final String name;
    private final File folder;
    final Map<Pos, BlockData> blocks = new HashMap<>();
    /** The inventories of the furnace-like blocks, by position. */
    final Map<Pos, FurnaceInventory> containers = new HashMap<>();
    /** The four items on each campfire, by position. */
    final Map<Pos, ItemStack[]> campfires = new HashMap<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final List<BlockPopulator> populators = new ArrayList<>();
    /** The chunks the world has (generated, or holding saved blocks) and those loaded since the start, by key. */
    private final java.util.Set<Long> had = new java.util.HashSet<>();
    private final java.util.Set<Long> loaded = new java.util.HashSet<>();
    public final World self;

    public StandInWorld(String name, File folder) {
        this.name = name;
        this.folder = folder;
        this.self = StandInProxy.create(this, World.class, CraftWorld.class);
        File saved = new File(folder, "blocks.txt");
        try {
            for (String line : saved.exists() ? java.nio.file.Files.readAllLines(saved.toPath()) : List.<String>of()) {
                String[] w = line.split(" ", 4);
                blocks.put(new Pos(Integer.parseInt(w[0]), Integer.parseInt(w[1]), Integer.parseInt(w[2])), StandInBlockData.parse(w[3]));
                had.add(chunkKey(Integer.parseInt(w[0]) >> 4, Integer.parseInt(w[2]) >> 4));
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Writes the world's blocks to its folder, one "x y z data" line each, as the server saves a world. */
    public synchronized void save() throws java.io.IOException {
        if (blocks.isEmpty() && !new File(folder, "blocks.txt").exists()) {
            return;
        }
        folder.mkdirs();
        java.nio.file.Files.write(new File(folder, "blocks.txt").toPath(),
                blocks.entrySet().stream().map(e -> e.getKey().x() + " " + e.getKey().y() + " " + e.getKey().z() + " " + e.getValue().getAsString()).toList());
    }

    private final java.util.Random random = new java.util.Random(0);

    /**
     * The server's random growth in one tick: each crop is picked 3 times in 4096 (the random tick speed over a
     * chunk section) and then grows a stage, unless a plugin cancels its BlockGrowEvent.
     */
    void randomTick() {
        List<Pos> crops;
        synchronized (this) {
            crops = blocks.entrySet().stream().filter(e -> e.getValue() instanceof StandInBlockData d && d.getAge() < d.getMaximumAge()
                    && d.getMaterial() != org.bukkit.Material.FIRE).map(Map.Entry::getKey).toList();
        }
        for (Pos pos : crops) {
            if (random.nextInt(4096) < 3) {
                Block block = getBlockAt(pos.x(), pos.y(), pos.z());
                StandInBlockData grown = ((StandInBlockData) block.getBlockData()).with("age", ((StandInBlockData) block.getBlockData()).getAge() + 1);
                org.bukkit.event.block.BlockGrowEvent event = new org.bukkit.event.block.BlockGrowEvent(block);
                org.bukkit.Bukkit.getPluginManager().callEvent(event);
                if (!event.isCancelled())
                    block.setBlockData(grown);
            }
        }
    }

    public String getName() { return name; }
    public File getWorldFolder() { return folder; }
    public int getMaxHeight() { return 320; }
    public int getMinHeight() { return -64; }
    public int getViewDistance() { return 10; }
    public long getTime() { return 6000; }
    public List<BlockPopulator> getPopulators() { return populators; }
    public boolean isChunkLoaded(int x, int z) { return true; }

    public Block getBlockAt(int x, int y, int z) { return new StandInBlock(this, x, y, z).self; }
    public Block getBlockAt(Location location) { return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ()); }
    public Chunk getChunkAt(int x, int z) { return StandInProxy.create(new ChunkState(x, z, self), Chunk.class, CraftChunk.class); }

    public Chunk[] getLoadedChunks() {
        return blocks.keySet().stream().map(p -> List.of(p.x() >> 4, p.z() >> 4)).distinct().map(c -> getChunkAt(c.get(0), c.get(1))).toArray(Chunk[]::new);
    }

    public synchronized int getHighestBlockYAt(int x, int z) {
        int y = getMaxHeight() - 1;
        while (y > getMinHeight() && !blocks.containsKey(new Pos(x, y, z))) {
            y--;
        }
        return y;
    }

    /** A copy of the block data at the position (air when none), as Block.getBlockData gives it. */
    public synchronized BlockData dataAt(int x, int y, int z) {
        BlockData data = blocks.get(new Pos(x, y, z));
        return data == null ? new StandInBlockData(org.bukkit.Material.AIR) : data.clone();
    }

    private static long chunkKey(int x, int z) { return ((long) x << 32) ^ (z & 0xffffffffL); }

    /** The ground of a new chunk by height: bedrock at 0, stone up to 59 but for a cave (air) at 20..29, dirt 60..62, grass at 63. */
    private static org.bukkit.Material ground(int y) {
        return y == 0 ? org.bukkit.Material.BEDROCK : y >= 20 && y < 30 ? null : y < 60 ? org.bukkit.Material.STONE
                : y < 63 ? org.bukkit.Material.DIRT : org.bukkit.Material.GRASS_BLOCK;
    }

    /**
     * Loads the chunk when something first touches it, as the server does: a chunk the world never had is generated as
     * plain layered ground, the load event fires, and a new chunk goes to the world's populators, then the populate event.
     */
    public void touch(int chunkX, int chunkZ) {
        boolean fresh;
        synchronized (this) {
            if (!loaded.add(chunkKey(chunkX, chunkZ))) {
                return;
            }
            fresh = had.add(chunkKey(chunkX, chunkZ));
            for (int y = 0; fresh && y < 64; y++) {
                if (ground(y) != null) {
                    BlockData layer = new StandInBlockData(ground(y));
                    for (int x = chunkX << 4; x < (chunkX << 4) + 16; x++) {
                        for (int z = chunkZ << 4; z < (chunkZ << 4) + 16; z++) {
                            blocks.put(new Pos(x, y, z), layer);
                        }
                    }
                }
            }
        }
        Chunk chunk = getChunkAt(chunkX, chunkZ);
        org.bukkit.Bukkit.getPluginManager().callEvent(new org.bukkit.event.world.ChunkLoadEvent(chunk, fresh));
        if (fresh) {
            java.util.Random random = new java.util.Random(chunkX * 341873128712L + chunkZ * 132897987541L);
            for (BlockPopulator populator : new ArrayList<>(populators)) {
                populator.populate(self, random, chunk);
            }
            org.bukkit.Bukkit.getPluginManager().callEvent(new org.bukkit.event.world.ChunkPopulateEvent(chunk));
        }
    }

    public int getHighestBlockYAt(int x, int z, HeightMap heightMap) { return getHighestBlockYAt(x, z); }

    // Entities

    public synchronized List<Entity> getEntities() { return new ArrayList<>(entities.values()); }
    public synchronized Entity getEntity(UUID uuid) { return entities.get(uuid); }

    public List<Player> getPlayers() {
        return getEntities().stream().filter(e -> e instanceof Player).map(e -> (Player) e).toList();
    }

    public List<LivingEntity> getLivingEntities() {
        return getEntities().stream().filter(e -> e instanceof LivingEntity).map(e -> (LivingEntity) e).toList();
    }

    public Collection<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        return getEntities().stream().filter(e -> {
            Location l = e.getLocation();
            return Math.abs(l.getX() - location.getX()) <= x && Math.abs(l.getY() - location.getY()) <= y && Math.abs(l.getZ() - location.getZ()) <= z;
        }).toList();
    }

    synchronized void add(Entity entity) { entities.put(entity.getUniqueId(), entity); }
    synchronized void remove(Entity entity) { entities.remove(entity.getUniqueId()); }

    public <T extends Entity> T spawn(Location location, Class<T> type, Consumer<? super T> function) {
        EntityType entityType = java.util.Arrays.stream(EntityType.values()).filter(t -> t.getEntityClass() == type).findFirst().orElse(null);
        T entity = type.cast(new StandInEntity(entityType, type, location).self);
        if (function != null) {
            function.accept(entity);
        }
        add(entity);
        return entity;
    }

    public <T extends Entity> T spawn(Location location, Class<T> type) { return spawn(location, type, null); }

    public Entity spawnEntity(Location location, EntityType type) {
        Entity entity = new StandInEntity(type, type.getEntityClass(), location).self;
        add(entity);
        return entity;
    }

    public Item dropItem(Location location, ItemStack item) {
        return spawn(location, Item.class, i -> i.setItemStack(item.clone()));
    }

    public Item dropItemNaturally(Location location, ItemStack item) { return dropItem(location, item); }

    @Override
    public String toString() { return "StandInWorld{" + name + "}"; }
    /** Particles at the location; the stand-in's clients show none. */
    public void spawnParticle(org.bukkit.Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra, Object data) { }
    public void spawnParticle(org.bukkit.Particle particle, double x, double y, double z, int count, double offsetX, double offsetY, double offsetZ, double extra, Object data) { }
    public void spawnParticle(org.bukkit.Particle particle, Location location, int count) { }
    /** An effect at the location; the stand-in's clients show none. */
    public void playEffect(Location location, org.bukkit.Effect effect, int data) { }

    /** The players within 16 blocks (more for louder sounds) hear it. */
    public void playSound(Location location, String sound, org.bukkit.SoundCategory category, float volume, float pitch) {
        double range = 16 * Math.max(1, volume);
        for (Player p : getPlayers()) {
            if (p.getLocation().distanceSquared(location) <= range * range) {
                ((StandInPlayer) StandInProxy.stateOf(p)).sounds.add(sound);
            }
        }
    }

    public boolean createExplosion(Location location, float power, boolean setFire, boolean breakBlocks) {
        return createExplosion(location, power, setFire, breakBlocks, null);
    }

    /**
     * The blocks within the power's radius (all but air) are listed in EntityExplodeEvent (BlockExplodeEvent without a
     * source); unless it is cancelled, the ones left in the list are cleared, when breakBlocks. Fire is not set.
     */
    public boolean createExplosion(Location location, float power, boolean setFire, boolean breakBlocks, Entity source) {
        List<Block> blocks = new ArrayList<>();
        int r = (int) Math.ceil(power);
        for (int x = -r; x <= r; x++) {
            for (int y = -r; y <= r; y++) {
                for (int z = -r; z <= r; z++) {
                    Block block = getBlockAt(location.getBlockX() + x, location.getBlockY() + y, location.getBlockZ() + z);
                    if (breakBlocks && x * x + y * y + z * z <= power * power && !block.getType().isAir()) {
                        blocks.add(block);
                    }
                }
            }
        }
        org.bukkit.event.Event event = source != null ? new org.bukkit.event.entity.EntityExplodeEvent(source, location, blocks, 1f / power)
                : new org.bukkit.event.block.BlockExplodeEvent(getBlockAt(location), blocks, 1f / power);
        org.bukkit.Bukkit.getPluginManager().callEvent(event);
        if (((org.bukkit.event.Cancellable) event).isCancelled()) {
            return false;
        }
        blocks.forEach(b -> b.setType(org.bukkit.Material.AIR));
        return true;
    }

    /** The first entity (that the filter accepts) or block (not air; not passable when asked) along the line, within maxDistance. */
    public org.bukkit.util.RayTraceResult rayTrace(Location start, org.bukkit.util.Vector direction, double maxDistance, org.bukkit.FluidCollisionMode fluidMode,
            boolean ignorePassableBlocks, double raySize, java.util.function.Predicate<? super Entity> filter) {
        org.bukkit.util.Vector step = direction.clone().normalize().multiply(0.1);
        Location at = start.clone();
        for (double d = 0; d <= maxDistance; d += 0.1, at.add(step)) {
            for (Entity e : getEntities()) {
                Location l = e.getLocation();
                if ((filter == null || filter.test(e)) && Math.abs(at.getX() - l.getX()) <= 0.3 + raySize && Math.abs(at.getZ() - l.getZ()) <= 0.3 + raySize
                        && at.getY() >= l.getY() - raySize && at.getY() <= l.getY() + 1.8 + raySize) {
                    return new org.bukkit.util.RayTraceResult(at.toVector(), null, e);
                }
            }
            Block block = at.getBlock();
            if (!block.getType().isAir() && (!ignorePassableBlocks || block.getType().isSolid())) {
                return new org.bukkit.util.RayTraceResult(at.toVector(), block, null);
            }
        }
        return null;
    }
}
