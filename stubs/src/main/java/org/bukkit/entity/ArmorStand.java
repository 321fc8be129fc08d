// Stand-in for the Bukkit/Paper server API: ArmorStand, with the members the plugin calls.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface ArmorStand extends LivingEntity {
    ItemStack getHelmet();
    void setHelmet(ItemStack item);
    void setVisible(boolean visible);
    void setSmall(boolean small);
    void setMarker(boolean marker);
    void setBasePlate(boolean basePlate);
    void setBodyPose(org.bukkit.util.EulerAngle pose);
    void setCanTick(boolean tick);
}
