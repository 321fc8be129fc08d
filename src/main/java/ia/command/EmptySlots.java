package ia.command;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import lonelibs.dev.lone.fastnbt.nms.nbt.NItem;
import lonelibs.net.kyori.adventure.text.Component;
import lonelibs.net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.enchantments.Enchantment;
import org.jetbrains.annotations.Nullable;

/**
 * Static helpers for item stacks and the player's hands: emptiness, durability, enchantments,
 * names and lore, potion colours, giving items, and the filters that tell which interact events
 * the plugin's listeners must skip.
 */
public final class EmptySlots {
    /** An air stack, for empty crafting slots and for sending an empty hand. */
    public static final ItemStack EMPTY = new ItemStack(Material.AIR);

    /**
     * Names and lore are written to the item as legacy text; hex colours keep the §x§r§r§g§g§b§b
     * form the server reads back.
     */
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.builder()
            .character(LegacyComponentSerializer.SECTION_CHAR)
            .hexColors()
            .useUnusualXRepeatedCharacterHexFormat()
            .build();

    /** Players whose current click was already handled; each mark lasts until the next tick. */
    private static final Set<UUID> handledClicks = new HashSet<>();

    private EmptySlots() {
    }

    /** True for null, air and stacks with no items left. */
    public static boolean isEmpty(@Nullable ItemStack item) {
        return item == null || item.getType() == Material.AIR || item.getAmount() <= 0;
    }

    /** A fresh air stack, used to pad a crafting grid to nine slots. */
    public static ItemStack createFillerSlot() {
        return new ItemStack(Material.AIR);
    }

    /**
     * Takes one item from the stack and returns how many are left (0 once it is used up). An
     * empty stack is left as it is.
     */
    public static int decrementAmount(@Nullable ItemStack item) {
        if (isEmpty(item)) {
            return 0;
        }
        int left = item.getAmount() - 1;
        item.setAmount(left);
        return left;
    }

    /**
     * True when the stack is a plain copy rather than the server's live view of a slot, so changing
     * it does not change the inventory it came from.
     */
    public static boolean isDetachedCopy(ItemStack item) {
        return item.getClass() == ItemStack.class;
    }

    /** True when the material wears down with use. */
    public static boolean hasDurability(Material material) {
        return material.getMaxDurability() > 0;
    }

    public static boolean hasDurability(@Nullable ItemStack item) {
        return !isEmpty(item) && hasDurability(item.getType());
    }

    /**
     * Sets the durability left, as the vanilla damage of the item: 0 is broken, the material's
     * maximum is new. Values outside that range are clamped; items without durability are left
     * unchanged.
     */
    public static void setDurability(ItemStack item, int durability) {
        if (!hasDurability(item)) {
            return;
        }
        ItemMeta meta = item.getItemMeta();
        if (!(meta instanceof Damageable damageable)) {
            return;
        }
        int max = item.getType().getMaxDurability();
        damageable.setDamage(max - Math.max(0, Math.min(durability, max)));
        item.setItemMeta(meta);
    }

    /** The level of the enchantment on the item, 0 when it has none. */
    public static int getEnchantmentLevel(@Nullable ItemStack item, Enchantment enchantment) {
        if (isEmpty(item)) {
            return 0;
        }
        ItemMeta meta = item.getItemMeta();
        return meta == null ? 0 : meta.getEnchantLevel(enchantment);
    }

    public static boolean hasEnchantment(@Nullable ItemStack item, Enchantment enchantment) {
        return getEnchantmentLevel(item, enchantment) > 0;
    }

    /** Sets the display name, in legacy colour codes. Air has no meta and is left unchanged. */
    public static void setDisplayName(ItemStack item, String name) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return;
        }
        meta.setDisplayName(name);
        item.setItemMeta(meta);
    }

    public static void setDisplayName(ItemStack item, Component name) {
        setDisplayName(item, LEGACY.serialize(name));
    }

    /** The display name the item carries, or null when it shows its default name. */
    public static @Nullable String getOriginalName(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null || !meta.hasDisplayName()) {
            return null;
        }
        return meta.getDisplayName();
    }

    /** Replaces the lore, one legacy-coded line per entry. */
    public static void setLore(ItemStack item, List<String> lore) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return;
        }
        meta.setLore(lore);
        item.setItemMeta(meta);
    }

    /** Replaces the lore of the item the NBT view wraps, one line per component. */
    public static void setLore(NItem nbt, List<Component> lore) {
        List<String> lines = new ArrayList<>(lore.size());
        for (Component line : lore) {
            lines.add(LEGACY.serialize(line));
        }
        setLore(nbt.getItem(), lines);
    }

    /** True when the item's meta carries no attribute modifiers of its own. */
    public static boolean hasNoAttributes(CustomItem item) {
        ItemMeta meta = item.getItemMeta();
        return meta == null || !meta.hasAttributeModifiers();
    }

    /** Removes every attribute modifier from the item's meta. */
    public static void clearAttributes(CustomItem item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return;
        }
        meta.setAttributeModifiers(null);
        item.setItemMeta(meta);
    }

    /**
     * A copy of a potion tinted with the colour. Items that are not potions come back as an
     * unchanged copy.
     */
    public static ItemStack colorPotion(ItemStack item, @Nullable Color color) {
        ItemStack copy = item.clone();
        ItemMeta meta = copy.getItemMeta();
        if (meta instanceof PotionMeta potionMeta) {
            potionMeta.setColor(color);
            copy.setItemMeta(potionMeta);
        }
        return copy;
    }

    /** A copy of a potion without its custom colour, so it shows the colour of its contents. */
    public static ItemStack normalizePotion(ItemStack item) {
        return colorPotion(item, null);
    }

    /** Gives the player a copy of the item; what does not fit is dropped at the player's feet. */
    public static void giveItem(Player player, ItemStack item) {
        if (isEmpty(item)) {
            return;
        }
        Map<Integer, ItemStack> leftover = player.getInventory().addItem(item.clone());
        for (ItemStack rest : leftover.values()) {
            player.getWorld().dropItem(player.getLocation(), rest);
        }
        // /iaget and /iagive set the amount on the registered item itself: once given, it holds one again.
        if (item instanceof CustomItem) {
            item.setAmount(1);
        }
    }

    public static ItemStack getHeldItem(Player player) {
        return player.getInventory().getItemInMainHand();
    }

    /** Takes one item from the main hand. */
    public static void clearHand(Player player) {
        decrementAmount(player.getInventory().getItemInMainHand());
    }

    /** The item an arrow or a trident stands for, null for other projectiles. */
    public static @Nullable ItemStack findItem(Projectile projectile) {
        if (projectile instanceof AbstractArrow arrow) {
            return arrow.getItem();
        }
        return null;
    }

    /** True when Material.valueOf accepts the upper-cased name. */
    public static boolean isMaterialName(String name) {
        try {
            Material.valueOf(name.toUpperCase());
            return true;
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

    public static boolean isLeaves(Material material) {
        return material.name().endsWith("_LEAVES");
    }

    /** Logs, wood and stripped variants, and the nether stems and hyphae (not mushroom stems). */
    public static boolean isLog(Material material) {
        String name = material.name();
        return name.endsWith("_LOG") || name.endsWith("_WOOD") || name.endsWith("_HYPHAE")
                || (name.endsWith("_STEM") && material != Material.MUSHROOM_STEM);
    }

    /**
     * Marks the player's current click as handled, so the other events of the same click (the
     * off-hand event, later listeners) pass it over. The mark ends with the tick.
     */
    public static void markInteracted(Player player) {
        UUID id = player.getUniqueId();
        if (handledClicks.add(id)) {
            Scheduler.runSync(() -> handledClicks.remove(id));
        }
    }

    /**
     * Interact events the plugin's listeners skip: another plugin's stand-in events (a subclass of
     * the plain event, fired to test protections or to fake a click) and clicks already handled
     * in this tick.
     */
    public static boolean isIgnored(PlayerInteractEvent event) {
        return event.getClass() != PlayerInteractEvent.class
                || handledClicks.contains(event.getPlayer().getUniqueId());
    }

    /**
     * Besides stand-in events, the off-hand event is skipped: the server fires one per hand for
     * the same entity click.
     */
    public static boolean isIgnored(PlayerInteractAtEntityEvent event) {
        return event.getClass() != PlayerInteractAtEntityEvent.class
                || event.getHand() == EquipmentSlot.OFF_HAND;
    }

    /** True when the click takes the clicked slot's item out (to the cursor, elsewhere or dropped). */
    public static boolean isItemTakeClick(InventoryClickEvent event) {
        InventoryAction action = event.getAction();
        return switch (action) {
            case PICKUP_ALL, PICKUP_SOME, PICKUP_HALF, PICKUP_ONE, MOVE_TO_OTHER_INVENTORY,
                 HOTBAR_SWAP, HOTBAR_MOVE_AND_READD, DROP_ALL_SLOT, DROP_ONE_SLOT -> true;
            default -> false;
        };
    }
}
