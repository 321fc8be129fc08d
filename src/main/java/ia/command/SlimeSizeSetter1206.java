/*
 * Sets a slime's size by writing into its entity data. The data key used is the value of the
 * DataWatcherObject-typed field of EntitySlime that ReflectionUtil finds.
 */
package ia.command;

import java.lang.reflect.Field;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.network.syncher.DataWatcherObject;
import net.minecraft.world.entity.monster.EntitySlime;

import org.bukkit.craftbukkit.v1_20_R4.entity.CraftSlime;
import org.bukkit.entity.Entity;

@NmsImplementation(type = SlimeSizeSetter.class, version = Version.v1_20_6)
public class SlimeSizeSetter1206 implements SlimeSizeSetter {
    /**
     * A static key shared by every instance. It stays null after a failed lookup, so the next call
     * tries again.
     */
    static Object sizeWatcher = null;
    @Override
    public void setSlimeSize(Entity entity, int size) {
        if (sizeWatcher == null) {
            try {
                Field field = ReflectionUtil.findFieldByType(EntitySlime.class, DataWatcherObject.class);
                // A missing field is turned into an exception so that it takes the same
                // log-and-return path as any other failure.
                if (field == null) throw new NullPointerException();
                // Passing null as the target reads the field as a static value.
                sizeWatcher = ReflectionUtil.getFieldValue(field, null);
            } catch (Exception ex) {
                ConsoleLog.error("Error getting SIZE field of Slime entity.");
                ex.printStackTrace();
                // On failure the size is left unchanged for this call.
                return;
            }
        }

        // The entity must be a CraftSlime, or this cast throws.
        EntitySlime slime = ((CraftSlime) entity).getHandle();
        // The unchecked cast relies on the found key holding an Integer value.
        slime.ap().a((DataWatcherObject<Integer>) sizeWatcher, size);
    }
}
