// Stand-in for the Bukkit/Paper server API: ItemDisplay, an entity that shows an item.
package org.bukkit.entity;

public interface ItemDisplay extends Entity {
    enum ItemDisplayTransform {
        NONE, THIRDPERSON_LEFTHAND, THIRDPERSON_RIGHTHAND, FIRSTPERSON_LEFTHAND, FIRSTPERSON_RIGHTHAND, HEAD, GUI, GROUND, FIXED
    }

    org.bukkit.inventory.ItemStack getItemStack();
    void setItemStack(org.bukkit.inventory.ItemStack item);
    void setItemDisplayTransform(ItemDisplayTransform transform);
    org.bukkit.util.Transformation getTransformation();
    void setTransformation(org.bukkit.util.Transformation transformation);
    void setInterpolationDelay(int ticks);
    void setInterpolationDuration(int ticks);
}
