// Stand-in for FastInv: FastInv, a chest menu whose slots run a handler when clicked, with the members the plugin calls.
package fr.mrmicky.fastinv;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class FastInv {
    public final String title;
    public final ItemStack[] items;
    public final Map<Integer, Consumer<InventoryClickEvent>> handlers = new HashMap<>();

    public FastInv(int size, String title) {
        this.title = title;
        this.items = new ItemStack[size];
    }

    /** Puts the item in the first empty slot; nothing happens when the menu is full. */
    public void addItem(ItemStack item, Consumer<InventoryClickEvent> handler) {
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] == null) {
                setItem(slot, item, handler);
                return;
            }
        }
    }

    public void setItem(int slot, ItemStack item, Consumer<InventoryClickEvent> handler) {
        items[slot] = item;
        handlers.put(slot, handler);
    }

    /** Shows the menu to the player, in place of the menu the player had open: the server sends the window with its title. */
    public void open(Player player) {
        FastInvManager.openMenus.put(player, this);
        ((org.bukkit.craftbukkit.v1_21_R1.entity.CraftPlayer) player).getHandle().c.b(new net.minecraft.network.protocol.game.PacketPlayOutOpenWindow(1,
                net.minecraft.world.inventory.Containers.GENERIC_9x4, org.bukkit.craftbukkit.v1_21_R1.util.CraftChatMessage.fromStringOrNull(title)));
    }
}
