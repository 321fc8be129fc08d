// Stand-in for the Bukkit/Paper server API: PotionMeta, the data of potions, with the members the plugin calls.
package org.bukkit.inventory.meta;

import org.bukkit.Color;

public interface PotionMeta extends ItemMeta {
    boolean hasColor();

    /** The custom colour, null when the potion shows the colour of its effects. */
    Color getColor();

    void setColor(Color color);

    boolean addCustomEffect(org.bukkit.potion.PotionEffect effect, boolean overwrite);
    boolean clearCustomEffects();
    void setBasePotionType(org.bukkit.potion.PotionType type);
}
