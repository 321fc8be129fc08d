/*
 * Adds particle and sound switches on top of the extended action settings, and passes every other
 * argument unchanged to the parent constructor.
 */
package ia.command;

import org.bukkit.Material;

public class FullActionConfig extends ExtendedActionConfig {
    /**
     * Both switches are final and set only in the constructor; this class only stores them.
     */
    public final boolean showParticles;

    public final boolean playSound;

    public FullActionConfig(boolean faWands, ConfigAccessor cfg, String namespacedID, String displayName, Material material, int maxStackSize, int legacyData, boolean enchant, boolean dontConflictWithMMO, boolean keepItem, boolean requireSneak, double cooldownSeconds, boolean showParticles, boolean playSound) {
        super(faWands, cfg, namespacedID, displayName, material, maxStackSize, legacyData, enchant, dontConflictWithMMO, keepItem, requireSneak, cooldownSeconds);
        this.showParticles = showParticles;
        this.playSound = playSound;
    }
}
