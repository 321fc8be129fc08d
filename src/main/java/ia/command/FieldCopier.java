package ia.command;

import java.lang.reflect.Field;

import org.bukkit.entity.LivingEntity;

/**
 * Swaps a server-side controller (body or look control) into a mob by reflection, linking the two
 * both ways through fields found by type.
 */
public final class FieldCopier {

    private FieldCopier() {
    }

    /**
     * Sets controller.controllerMobField = mob, then mob.mobControllerField = controller, so the mob
     * never holds a controller that has no mob. A failure is logged, and the mob keeps its own
     * controller.
     *
     * @param entity             the Bukkit entity of the mob, named in the log on failure
     * @param controllerMobField the field of the controller class that holds its mob
     * @param mobControllerField the field of the mob class that holds the controller
     */
    public static void inject(LivingEntity entity, Field controllerMobField, Field mobControllerField, Object controller, Object mob) {
        try {
            ReflectionUtil.setFieldValue(controllerMobField, controller, mob);
            ReflectionUtil.setFieldValue(mobControllerField, mob, controller);
        } catch (RuntimeException e) {
            ConsoleLog.error("Failed to set the controller of entity " + entity.getUniqueId(), e);
        }
    }
}
