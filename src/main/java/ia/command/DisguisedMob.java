/*
 * Wraps a LibsDisguises mob disguise and animates it by swapping the disguise's helmet item
 * between the mob type's idle, walking, attack and hurt items. updateState picks walking or idle
 * from horizontal velocity, and MobDisguiseStorage calls it on a timer; playAttack and playHurt
 * show a temporary item and schedule a return to the previous state and helmet. Every state change
 * goes through setState, which applies it only while a player is within 20 blocks. The entity is
 * tagged with metadata holding the idle item's namespaced ID, and an optional boss bar shows
 * health to nearby players.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import java.util.HashMap;

import me.libraryaddict.disguise.disguisetypes.MobDisguise;
import me.libraryaddict.disguise.disguisetypes.watchers.LivingWatcher;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;

public class DisguisedMob
{
    private final MobDisguise disguise;
    public final MobType mobType;
    private final LivingWatcher watcher;

    /**
     * Written only inside the task that setState schedules, so it still holds the old value until
     * that task runs.
     */
    MobState state = MobState.IDLE;
    private final HashMap<MobState, Boolean> stateAvailable;
    private boolean active;
    private float cachedHealth;
    private BossBar bossBar;
    private NamespacedKey bossBarKey;

    public DisguisedMob(MobType mobType, MobDisguise disguise)
    {
        this.mobType = mobType;
        this.disguise = disguise;
        this.watcher = disguise.getWatcher();
        stateAvailable = new HashMap<>();
        // Marks every state unavailable, then re-enables IDLE alone.
        for (MobState s : MobState.values())
            stateAvailable.put(s, false);
        stateAvailable.put(MobState.IDLE, true);
        // Each construction tags the disguised entity, so isTagged and getTag work on it from here
        // on.
        tagEntity();
    }

    /**
     * Spawns a new entity of the type's entity type at the location, wraps it through the mob
     * type, then refreshes the boss bar, which does nothing unless one was set.
     */
    public static DisguisedMob spawnMob(MobType type, Location location)
    {
        DisguisedMob mob = type.createDisguisedMob(location.getWorld().spawnEntity(location, type.entityType));
        mob.updateBossBar();

        return mob;
    }

    public static DisguisedMob attachToEntity(MobType type, Entity entity)
    {
        DisguisedMob disguisedMob = type.createDisguisedMob(entity);
        for (Player p : BlockPermissions.getNearbyPlayers(entity.getLocation(), 20))
        {
            disguisedMob.updateBossBar();
        }
        return disguisedMob;
    }

    /**
     * Wraps an existing disguise; MobDisguiseStorage uses this when it restores saved mobs.
     */
    public static DisguisedMob create (MobType type, MobDisguise disguise)
    {
        return type.createFor(disguise);
    }

    public MobDisguise getDisguise()
    {
        return disguise;
    }

    public MobType getMobType()
    {
        return mobType;
    }

    public LivingWatcher getWatcher()
    {
        return watcher;
    }

    public void tagEntity()
    {
        disguise.getEntity().setMetadata("ItemsAdderMob", new FixedMetadataValue(Main.getInstance(), mobType.idleItem.getNamespacedID()));
    }

    public static boolean isTagged(Entity entity)
    {
        return entity.hasMetadata("ItemsAdderMob");
    }

    /**
     * Reads the first value under the tag key; the entity must be tagged (see isTagged), or get(0)
     * on the empty metadata list throws.
     */
    public static String getTag(Entity entity)
    {
        return entity.getMetadata("ItemsAdderMob").get(0).asString();
    }

    /**
     * Any nonzero X or Z velocity counts as walking; Y is ignored, so a mob that is only falling
     * or jumping in place stays idle.
     */
    public void updateState()
    {
        if (Math.abs(disguise.getEntity().getVelocity().getX()) > 0 || Math.abs(disguise.getEntity().getVelocity().getZ()) > 0)
        {
            setWalking();
        } else
        {
            setIdle();
        }
    }

    /**
     * A null item is ignored, and a request for the current state is dropped before anything is
     * scheduled. The state and helmet change runs in a task passed to Scheduler.runSync and is
     * skipped when no player is within 20 blocks, which leaves the old state in place.
     */
    public void setState(MobState state, ItemStack itemStack)
    {
        if (itemStack == null)
        {
            return;
        }
        if (this.state == state)
            return;
        Scheduler.runSync(() -> {
            if (BlockPermissions.getNearbyPlayers(disguise.getEntity().getLocation(), 20).size() == 0)
                return;
            this.state = state;
            watcher.setHelmet(itemStack);
        });
    }

    public void setWalking()
    {
        // Attack has priority: walking and idle updates are ignored until the attack's scheduled
        // restore runs.
        if (state == MobState.ATTACK)
            return;
        setState(MobState.WALKING, mobType.walkingItem);
    }

    public void setIdle()
    {
        if (state == MobState.ATTACK)
            return;
        setState(MobState.IDLE, mobType.idleItem);
    }

    /**
     * Remembers the current state and helmet, shows the attack item, and restores both through
     * setState 12 ticks later. If no player is near, the state never changes, so the restore asks
     * for the unchanged state and is dropped.
     */
    public void playAttack()
    {
        if (mobType.attackItem == null)
            return;
        if (state == MobState.ATTACK)
            return;
        MobState lastState = state;
        ItemStack lastItem = disguise.getWatcher().getHelmet();
        setState(MobState.ATTACK, mobType.attackItem);
        Bukkit.getScheduler().runTaskLaterAsynchronously(Main.getInstance(), () -> setState(lastState, lastItem), 12);
    }

    /**
     * Does nothing when this hit would bring health to zero or below, e.g. 3 health and 4 damage.
     * Otherwise it tints a copy of the current helmet with the type's hurt color, shows it as
     * CUSTOM, and restores the previous state and helmet after 10 ticks.
     */
    public void playHurt(double damage)
    {
        if (((LivingEntity) disguise.getEntity()).getHealth() - damage <= 0.0)
        {
            return;
        }
        MobState lastState = state;
        ItemStack lastItem = disguise.getWatcher().getHelmet();
        ItemStack hurtState = disguise.getWatcher().getHelmet().clone();
        hurtState = EmptySlots.colorPotion(hurtState, mobType.hurtColor);
        setState(MobState.CUSTOM, hurtState);
        Bukkit.getScheduler().runTaskLaterAsynchronously(Main.getInstance(), () -> setState(lastState, lastItem), 10);
    }

    /**
     * Does nothing without a boss bar, and removes the bar once the entity is invalid or dead.
     * Players already shown the bar are removed if they are in another world or 20 or more blocks
     * away. Then every player that BlockPermissions.getNearbyPlayers returns for radius 32 is
     * added. Progress is health over max health, e.g. 15 of 20 gives 0.75.
     */
    public void updateBossBar()
    {
        if (bossBar == null)
            return;
        if (!disguise.getEntity().isValid() || disguise.getEntity().isDead())
        {
            removeBossBar();
            return;
        }
        for (Player p : bossBar.getPlayers())
        {
            if (p.getLocation().getWorld() != disguise.getEntity().getLocation().getWorld() || p.getLocation().distance(disguise.getEntity().getLocation()) >= 20.0)
                bossBar.removePlayer(p);
            else
            {
                bossBar.addPlayer(p);
                bossBar.setProgress(getHealth2() / getMaxHealth2());
            }
        }
        for (Player p : BlockPermissions.getNearbyPlayers(disguise.getEntity().getLocation(), 32))
        {
            bossBar.addPlayer(p);
            bossBar.setProgress(getHealth2() / getMaxHealth2());
        }
    }

    private double getHealth2()
    {
        return ((LivingEntity) disguise.getEntity()).getHealth();
    }

    private double getMaxHealth2()
    {
        return ((LivingEntity) disguise.getEntity()).getMaxHealth();
    }

    public BossBar getBossBar()
    {
        return bossBar;
    }

    public void setBossBar(BossBar bossBar, NamespacedKey key)
    {
        this.bossBar = bossBar;
        this.bossBarKey = key;
    }

    /**
     * Clears the players from the held bar, or from the server bar under the key when no bar is
     * held. It then unregisters the keyed server bar if a key was set.
     */
    public void removeBossBar()
    {
        if (bossBar != null)
            bossBar.removeAll();
        else if (bossBarKey != null)
            Bukkit.getBossBar(bossBarKey).removeAll();
        if (bossBarKey != null)
            Bukkit.removeBossBar(bossBarKey);
    }

}
