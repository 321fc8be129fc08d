// Stand-in for the Bukkit/Paper server API: World, with the members the plugin calls.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public interface World {
    String getName();

    Block getBlockAt(int x, int y, int z);

    Chunk getChunkAt(int x, int z);

    RayTraceResult rayTraceBlocks(Location start, Vector direction, double maxDistance, FluidCollisionMode fluidCollisionMode, boolean ignorePassableBlocks);

    RayTraceResult rayTraceEntities(Location start, Vector direction, double maxDistance);

    RayTraceResult rayTraceEntities(Location start, Vector direction, double maxDistance, double raySize, Predicate<? super Entity> filter);

    RayTraceResult rayTrace(Location start, Vector direction, double maxDistance, FluidCollisionMode fluidCollisionMode, boolean ignorePassableBlocks, double raySize, Predicate<? super Entity> filter);

    List<Player> getPlayers();

    int getViewDistance();

    int getHighestBlockYAt(int x, int z, HeightMap heightMap);

    org.bukkit.entity.Item dropItemNaturally(Location location, org.bukkit.inventory.ItemStack item);

    org.bukkit.entity.Item dropItem(Location location, org.bukkit.inventory.ItemStack item);

    Collection<Entity> getNearbyEntities(Location location, double x, double y, double z);

    void spawnParticle(Particle particle, double x, double y, double z, int count, double offsetX, double offsetY, double offsetZ);

    boolean createExplosion(Location loc, float power, boolean setFire, boolean breakBlocks);
    boolean createExplosion(Location loc, float power, boolean setFire, boolean breakBlocks, org.bukkit.entity.Entity source);
    void playSound(Location location, String sound, SoundCategory category, float volume, float pitch);
    void spawnParticle(Particle particle, Location location, int count);
    void playEffect(Location location, Effect effect, int data);
    <T> void playEffect(Location location, Effect effect, T data);
    <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra, T data);
    java.io.File getWorldFolder();
    Chunk[] getLoadedChunks();
    List<org.bukkit.entity.LivingEntity> getLivingEntities();
    Entity spawnEntity(Location location, org.bukkit.entity.EntityType type);
    <T extends Entity> T spawn(Location location, Class<T> clazz, java.util.function.Consumer<? super T> function);
    <T extends Entity> T spawn(Location location, Class<T> clazz);
    List<Entity> getEntities();
    Entity getEntity(java.util.UUID uuid);
    <T> void spawnParticle(Particle particle, double x, double y, double z, int count, double offsetX, double offsetY, double offsetZ, double extra, T data);
    int getMaxHeight();
    int getMinHeight();
    List<org.bukkit.generator.BlockPopulator> getPopulators();
    long getTime();
    int getHighestBlockYAt(int x, int z);
    boolean isChunkLoaded(int x, int z);
    void spawnParticle(Particle particle, double x, double y, double z, int count, double offsetX, double offsetY, double offsetZ, double extra);
}
