package ia.command;

import org.apache.commons.lang.WordUtils;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;

public class EntityUtils {

    @SuppressWarnings("deprecation")
    public static String getDisplayName(EntityType type){
        // The constant name is title-cased first and then underscores become spaces, so
        // ZOMBIE_VILLAGER becomes "Zombie Villager".
        return WordUtils.capitalizeFully(type.toString()).replace("_", " ");
    }

    public static String getTranslationKey(EntityType type){
        // This builds the key from the lower-cased constant name, for example
        // entity.minecraft.zombie_villager.
        return String.format("entity.minecraft.%s", type.toString().toLowerCase());
    }

    /**
     * Matching is exact and case-sensitive, and a null string also gives false.
     */
    public static boolean isBarStyle(String s){
        try {
            BarStyle.valueOf(s);
            return true;
        } catch (Exception e){
            return false;
        }
    }

    public static boolean isBarColor(String s){
        try {
            BarColor.valueOf(s);
            return true;
        } catch (Exception e){
            return false;
        }
    }

    public static boolean isEntityType(String s){
        try {
            EntityType.valueOf(s);
            return true;
        } catch (Exception e){
            return false;
        }
    }

    /**
     * Attack the target entity if the given entity has a line of sight to it
     * and is allowed to damage it
     *
     * @param e1 the attack sender
     * @param e2 the attack target
     * @param range not used
     * @param amount the amount of damage to deal
     * @return true if attack was completed, false if it was cancelled for any reason
     */
    public static boolean attackIfVisible(LivingEntity e1, LivingEntity e2, double range, float amount){
        // Line of sight is checked before permissions; the range argument is never read.
        boolean hasLos = e1.hasLineOfSight(e2);
        if (!hasLos) return false;
        boolean b = BlockPermissions.canDamage(e1, e2);
        if (b){
            // This damage call passes no source entity, so the hit is not tied to e1.
            e2.damage(amount);
            return true;
        } else {
            return false;
        }
    }

    public static boolean attackWithProjectile(Projectile arrow, LivingEntity entity, double range, float amount){
        // The range argument is ignored, and the damage is not attributed to the projectile.
        boolean b = BlockPermissions.canDamage(arrow, entity);
        if (b){
            entity.damage(amount);
            return true;
        } else {
            return false;
        }
    }

}
