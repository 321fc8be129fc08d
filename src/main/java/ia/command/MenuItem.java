package ia.command;

import dev.lone.itemsadder.Permissions;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.jetbrains.annotations.Nullable;

/**
 * One custom item shown in the item menus.
 */
public class MenuItem {
    final ItemsAdderData config;
    final CategoryMenu menu;
    CustomItem item;
    final boolean clickable;

    public MenuItem(ItemsAdderData config, CategoryMenu menu, CustomItem item, boolean clickable) {
        this.config = config;
        this.menu = menu;
        this.item = item;
        this.clickable = clickable;
    }

    public CustomItem getItem() {
        return item;
    }

    /**
     * Takes the item again from the registry, so the menu shows it as currently loaded.
     */
    public void refresh() {
        CustomItem current = Core.getInstance().getItem(item.getNamespacedID());
        if (current != null)
            item = current;
    }

    /**
     * A click gives a copy of the item to players allowed to take items from the menu, when the
     * item is clickable.
     */
    public void click(@Nullable InventoryClickEvent event, ItemCategory category, Player player, boolean fromSearch) {
        if (!clickable || !Permissions.hasViewPermission(player))
            return;
        EmptySlots.giveItem(player, item.clone());
    }
}
