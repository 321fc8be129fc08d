/*
 * Replaces a mob's body rotation control with one that holds the body still while the mob stands
 * and eases it toward the head only past a threshold. attach captures the CraftMob handle, seeds
 * trackedBodyYaw from its aY and hands this instance plus two reflectively found fields to
 * FieldCopier.inject; detach does the same with a fresh EntityAIBodyControl. Each a() call
 * branches on horizontal movement and shares mob, trackedBodyYaw and idleTicks across ticks, so
 * attach must run before a().
 */
package ia.command;

import java.lang.reflect.Field;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.util.MathHelper;
import net.minecraft.world.entity.EntityInsentient;
import net.minecraft.world.entity.ai.control.EntityAIBodyControl;

import org.bukkit.craftbukkit.v1_21_R1.entity.CraftMob;
import org.bukkit.entity.LivingEntity;

@NmsImplementation(type = BodyRotController2.class, version = Version.v1_21_1)
public class BodyRotationControl extends EntityAIBodyControl implements BodyRotController2 {

    private float maxTurnSpeed;
    private EntityInsentient mob;
    /**
     * Both fields are looked up by type once per instance: the EntityAIBodyControl field of
     * EntityInsentient and the EntityInsentient field of EntityAIBodyControl.
     */
    Field bodyControlField = ReflectionUtil.findFieldByType(EntityInsentient.class, EntityAIBodyControl.class);
    Field mobField = ReflectionUtil.findFieldByType(EntityAIBodyControl.class, EntityInsentient.class);

    private int idleTicks;
    private float trackedBodyYaw;
    private float savedHeadYaw;
    /**
     * Leaves mob null; only attach or detach assigns it.
     */
    public BodyRotationControl(float maxTurnSpeed) {
        super(null);
        this.maxTurnSpeed = maxTurnSpeed;
        trackedBodyYaw = 0;
    }

    /**
     * maxTurnSpeed stays 0 here, and the mob field stays null until attach.
     */
    public BodyRotationControl(EntityInsentient mob) {
        super(mob);
        trackedBodyYaw = mob.aY;
    }

    @Override
    public boolean attach(final LivingEntity entity) {
        if (!(entity instanceof CraftMob)) {
            return false;
        }
        this.mob = ((CraftMob)entity).getHandle();
        this.trackedBodyYaw = this.mob.aY;
        FieldCopier.inject(entity, this.mobField, this.bodyControlField, this, this.mob);
        return true;
    }

    @Override
    public boolean detach(final LivingEntity entity) {
        if (!(entity instanceof CraftMob)) {
            return false;
        }
        this.mob = ((CraftMob)entity).getHandle();
        FieldCopier.inject(entity, this.mobField, this.bodyControlField, 
                                new EntityAIBodyControl(this.mob), this.mob);
        return true;
    }

    @Override
    public void a() {
        // Moving resets idleTicks but never updates trackedBodyYaw, so when the mob stops, aY
        // snaps back to the last tracked value.
        if (hasMoved()) {
            // При движении поворачиваем тело
            mob.aY = c(mob.aY, mob.dE(), 10.0F);
            rotateHeadTowardBody();
            
            // Сохраняем угол поворота головы
            savedHeadYaw = mob.ba;
            idleTicks = 0;
            
        } else {
            // Если голова повернута слишком сильно и мы уже простаиваем
            if (Math.abs(mob.ba - trackedBodyYaw) > maxTurnSpeed && idleTicks > 0) {
                updateBodyYaw();
            }
            
            idleTicks++;
            
            // Тело остается на отслеживаемом угле
            mob.aY = trackedBodyYaw;
        }
    }

    private void rotateHeadTowardBody() {
        mob.ba = MathHelper.c(mob.ba, mob.aY, maxTurnSpeed);
    }

    // Обновление угла поворота тела
    private void updateBodyYaw() {
        // Example: ba 350 and tracked 10 give 340, wrapped to -20; a tenth of that moves tracked
        // to 8, which normalizeAngle leaves as 8.
        float angleDifference = mob.ba - trackedBodyYaw;
        
        // Нормализация разницы углов
        if (angleDifference > 180.0F) {
            angleDifference -= 360.0F;
        } else if (angleDifference < -180.0F) {
            angleDifference += 360.0F;
        }
        
        // Плавное приближение к целевому углу
        trackedBodyYaw += angleDifference * 0.1F;
        trackedBodyYaw = normalizeAngle(trackedBodyYaw);
        
        mob.aY = trackedBodyYaw;
    }

    // Нормализация угла в диапазон 0-360
    private float normalizeAngle(float angle) {
        // Java's % keeps the sign of the dividend, so -10 stays -10 and is lifted to 350.
        float result = angle % 360.0F;
        if (result < 0.0F) {
            result += 360.0F;
        }
        return result;
    }

    // Проверка, двигалось ли существо
    private boolean hasMoved() {
        // Compares dt() with L and dz() with N; the squared sum is tested directly, so no square
        // root is needed.
        double dx = mob.dt() - mob.L;
        double dz = mob.dz() - mob.N;
        double distSq = dx * dx + dz * dz;
        return distSq > 2.500000277905201E-7D;
    }
}
