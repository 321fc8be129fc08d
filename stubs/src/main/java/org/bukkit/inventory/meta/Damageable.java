// Stand-in for the Bukkit/Paper server API: Damageable item meta, the damage taken by an item with durability.
package org.bukkit.inventory.meta;

public interface Damageable extends ItemMeta {
    boolean hasDamage();

    int getDamage();

    void setDamage(int damage);
}
