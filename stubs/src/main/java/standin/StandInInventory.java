// Stand-in for the Bukkit/Paper server API: Inventory and PlayerInventory, slots held in memory.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** The slots of an inventory; a player's has 36 storage slots, then boots, leggings, chestplate, helmet and the off hand. */
public class StandInInventory {
    private final ItemStack[] slots;
    private final InventoryType type;
    private final InventoryHolder holder;
    private final List<HumanEntity> viewers = new ArrayList<>();
    private int heldItemSlot;

    public StandInInventory(int size, InventoryType type, InventoryHolder holder) {
        this.slots = new ItemStack[size];
        this.type = type;
        this.holder = holder;
    }

    public static Inventory create(int size, InventoryType type, InventoryHolder holder) {
        return StandInProxy.create(new StandInInventory(size, type, holder), Inventory.class);
    }

    public static PlayerInventory createFor(HumanEntity player) {
        return StandInProxy.create(new StandInInventory(41, InventoryType.PLAYER, player instanceof InventoryHolder h ? h : null), PlayerInventory.class);
    }

    public int getSize() { return slots.length; }
    public InventoryType getType() { return type; }
    public InventoryHolder getHolder() { return holder; }
    public Location getLocation() { return null; }
    public List<HumanEntity> getViewers() { return viewers; }

    /** A stack used up to nothing leaves its slot empty, as on a server. */
    public ItemStack getItem(int index) { return slots[index] != null && slots[index].getAmount() <= 0 ? null : slots[index]; }

    public void setItem(int index, ItemStack item) {
        slots[index] = item == null || item.getType() == Material.AIR ? null : item;
    }

    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        int storage = type == InventoryType.PLAYER ? 36 : slots.length;
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int amount = items[i].getAmount();
            for (int s = 0; s < storage && amount > 0; s++) {
                if (slots[s] != null && slots[s].isSimilar(items[i]) && slots[s].getAmount() < 64) {
                    int moved = Math.min(amount, 64 - slots[s].getAmount());
                    slots[s].setAmount(slots[s].getAmount() + moved);
                    amount -= moved;
                }
            }
            for (int s = 0; s < storage && amount > 0; s++) {
                if (slots[s] == null) {
                    slots[s] = items[i].clone();
                    slots[s].setAmount(Math.min(amount, 64));
                    amount -= slots[s].getAmount();
                }
            }
            if (amount > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(amount);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    // PlayerInventory

    public int getHeldItemSlot() { return heldItemSlot; }
    public void setHeldItemSlot(int slot) { heldItemSlot = slot; }

    private static int slotOf(EquipmentSlot slot, int held) {
        return switch (slot) {
            case HAND -> held;
            case FEET -> 36;
            case LEGS -> 37;
            case CHEST, BODY -> 38;
            case HEAD -> 39;
            case OFF_HAND -> 40;
        };
    }

    public ItemStack getItem(EquipmentSlot slot) {
        ItemStack item = slots[slotOf(slot, heldItemSlot)];
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    public void setItem(EquipmentSlot slot, ItemStack item) { setItem(slotOf(slot, heldItemSlot), item); }
    public ItemStack getItemInMainHand() { return getItem(EquipmentSlot.HAND); }
    public void setItemInMainHand(ItemStack item) { setItem(EquipmentSlot.HAND, item); }
    public ItemStack getItemInOffHand() { return getItem(EquipmentSlot.OFF_HAND); }
    public void setItemInOffHand(ItemStack item) { setItem(EquipmentSlot.OFF_HAND, item); }
    public ItemStack[] getArmorContents() { return java.util.Arrays.copyOfRange(slots, 36, 40); }
    public ItemStack[] getExtraContents() { return java.util.Arrays.copyOfRange(slots, 40, 41); }
    public ItemStack[] getStorageContents() { return java.util.Arrays.copyOfRange(slots, 0, type == InventoryType.PLAYER ? 36 : slots.length); }
}
