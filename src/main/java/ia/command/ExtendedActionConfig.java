/*
 * Extends a custom item definition with three action settings: whether the item is kept, whether
 * sneaking is required, and a cooldown in seconds.
 */
package ia.command;

import org.bukkit.Material;

public class ExtendedActionConfig extends CustomItem {
    public final boolean keepItem;
    public final boolean requireSneak;
    public final double cooldownSeconds;

    public ExtendedActionConfig(boolean faWands, ConfigAccessor cfg, String namespacedID, String displayName, Material material, int maxStackSize, int legacyData, boolean enchant, boolean dontConflictWithMMO, boolean keepItem, boolean requireSneak, double cooldownSeconds) {
        // The int and boolean item arguments are boxed to match the parent constructor, and the
        // three new fields are set after it returns.
        super(faWands, cfg, namespacedID, displayName, material, Integer.valueOf(maxStackSize), Integer.valueOf(legacyData), enchant, Boolean.valueOf(dontConflictWithMMO));
        this.keepItem = keepItem;
        this.requireSneak = requireSneak;
        this.cooldownSeconds = cooldownSeconds;
    }
}
