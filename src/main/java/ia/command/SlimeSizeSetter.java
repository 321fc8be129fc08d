/*
 * Version-specific way to change a slime entity's size value.
 */
package ia.command;

import org.bukkit.entity.Entity;

public interface SlimeSizeSetter {
    public void setSlimeSize(Entity entity, int size);
}
