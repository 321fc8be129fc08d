package ia.command;

import java.util.ArrayList;
import java.util.List;

import dev.lone.itemsadder.Main;
import me.libraryaddict.disguise.DisguiseAPI;
import me.libraryaddict.disguise.disguisetypes.DisguiseType;
import me.libraryaddict.disguise.disguisetypes.MobDisguise;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffect;
import org.jetbrains.annotations.Nullable;

/**
 * The "mob" behaviour: a real entity of the ai type disguised (LibsDisguises) as the visual type,
 * wearing the item of its current state on the head.
 */
public class MobType extends BaseBehavior {

    public final EntityType entityType;
    public final DisguiseType visualType;
    public final boolean invisible;
    public final boolean hasBossBar;
    public final boolean baby;
    @Nullable public final Color hurtColor;
    public final CustomItem idleItem;
    @Nullable public final CustomItem walkingItem;
    @Nullable public final CustomItem attackItem;

    boolean clearInventory;
    boolean jumpOnAttack;
    boolean swimming;
    float lockHeadYaw;
    float lockHeadPitch;
    float yOffset;
    boolean upsideDown;
    int size;
    double maxHealth;
    @Nullable String bossBarStyle;
    @Nullable String bossBarColor;
    double movementSpeed;
    double flyingSpeed;
    EntityType witherProjectile;
    final List<PotionEffect> potionEffects = new ArrayList<>();
    final List<MobSpawnRule> spawnRules = new ArrayList<>();

    public MobType(CustomItem item, String ai, String visual, boolean invisible, boolean bossBarEnabled, boolean baby, @Nullable String hitColor,
            @Nullable CustomItem walkItem, @Nullable CustomItem attackItem) {
        super(item);
        this.entityType = EntityType.valueOf(ai);
        this.visualType = DisguiseType.valueOf(visual);
        this.invisible = invisible;
        this.hasBossBar = bossBarEnabled;
        this.baby = baby;
        this.hurtColor = hitColor != null ? ArgUtils.parseColor(hitColor) : null;
        this.idleItem = item;
        this.walkingItem = walkItem;
        this.attackItem = attackItem;
    }

    public void setClearInventory(boolean clearInventory) {
        this.clearInventory = clearInventory;
    }

    public void setJumpOnAttack(boolean jumpOnAttack) {
        this.jumpOnAttack = jumpOnAttack;
    }

    public void setSwimming(boolean swimming) {
        this.swimming = swimming;
    }

    public void setLockHeadYaw(float lockHeadYaw) {
        this.lockHeadYaw = lockHeadYaw;
    }

    public void setLockHeadPitch(float lockHeadPitch) {
        this.lockHeadPitch = lockHeadPitch;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public void setUpsideDown(boolean upsideDown) {
        this.upsideDown = upsideDown;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setMaxHealth(double maxHealth) {
        this.maxHealth = maxHealth;
    }

    public void setBossBarStyle(@Nullable String bossBarStyle) {
        this.bossBarStyle = bossBarStyle;
    }

    public void setBossBarColor(@Nullable String bossBarColor) {
        this.bossBarColor = bossBarColor;
    }

    public void setMovementSpeed(double movementSpeed) {
        this.movementSpeed = movementSpeed;
    }

    public void setFlyingSpeed(double flyingSpeed) {
        this.flyingSpeed = flyingSpeed;
    }

    public void setWitherProjectile(EntityType witherProjectile) {
        this.witherProjectile = witherProjectile;
    }

    public void addPotionEffect(PotionEffect effect) {
        this.potionEffects.add(effect);
    }

    public void addSpawnRule(MobSpawnRule rule) {
        this.spawnRules.add(rule);
    }

    /**
     * Disguises the entity and applies the mob's settings to it. -999 and -1 mean "not set".
     */
    public DisguisedMob createDisguisedMob(Entity entity) {
        if (entity instanceof LivingEntity living) {
            if (maxHealth != -999) {
                setBase(living, Attribute.GENERIC_MAX_HEALTH, maxHealth);
                living.setHealth(maxHealth);
            }
            if (movementSpeed != -1) setBase(living, Attribute.GENERIC_MOVEMENT_SPEED, movementSpeed);
            if (flyingSpeed != -1) setBase(living, Attribute.GENERIC_FLYING_SPEED, flyingSpeed);
            if (clearInventory && living.getEquipment() != null) living.getEquipment().clear();
            living.addPotionEffects(potionEffects);
        }
        MobDisguise disguise = new MobDisguise(visualType, !baby);
        disguise.setEntity(entity);
        disguise.getWatcher().setInvisible(invisible);
        disguise.getWatcher().setHelmet(idleItem);
        DisguiseAPI.disguiseToAll(entity, disguise);
        return createFor(disguise);
    }

    public DisguisedMob createFor(MobDisguise disguise) {
        DisguisedMob mob = new DisguisedMob(this, disguise);
        if (hasBossBar) {
            NamespacedKey key = new NamespacedKey(Main.getInstance(), "mob_" + disguise.getEntity().getUniqueId());
            BossBar bar = Bukkit.createBossBar(key, disguise.getEntity().getName(),
                    bossBarColor != null ? BarColor.valueOf(bossBarColor) : BarColor.RED,
                    bossBarStyle != null ? BarStyle.valueOf(bossBarStyle) : BarStyle.SOLID);
            mob.setBossBar(bar, key);
            MobDisguiseStorage.bossBarMobs.put(disguise.getEntity().getUniqueId(), mob);
        }
        MobDisguiseStorage.disguisedMobs.put(disguise.getEntity().getUniqueId(), mob);
        return mob;
    }

    private static void setBase(LivingEntity living, Attribute attribute, double value) {
        AttributeInstance instance = living.getAttribute(attribute);
        if (instance != null) instance.setBaseValue(value);
    }
}
