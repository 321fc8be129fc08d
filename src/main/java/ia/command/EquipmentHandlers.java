package ia.command;

import java.util.EnumMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;

/**
 * Core's equipment handlers: which custom item each player has equipped in each slot.
 */
public class EquipmentHandlers
{
    public final EquipmentTracker equipmentTracker = new EquipmentTracker();

    public static class EquipmentTracker
    {
        /**
         * Weak keys, so a player who left does not stay in memory.
         */
        private final Map<Player, Map<EquipmentSlot, CustomItem>> equipped = new WeakHashMap<>();

        public void equip(Player player, CustomItem item, EquipmentSlot slot)
        {
            equipped.computeIfAbsent(player, p -> new EnumMap<>(EquipmentSlot.class)).put(slot, item);
        }

        /**
         * Only clears the slot while it still holds this item.
         */
        public void unequip(Player player, CustomItem item, EquipmentSlot slot)
        {
            Map<EquipmentSlot, CustomItem> slots = equipped.get(player);
            if (slots != null)
                slots.remove(slot, item);
        }
    }
}
