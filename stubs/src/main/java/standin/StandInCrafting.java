// Stand-in for the server's crafting table, anvil and smithing table screens (the players' part): a grid filled from the player's
// inventory, matched against the server's recipes, PrepareItemCraftEvent / PrepareAnvilEvent / PrepareSmithingEvent, and CraftItemEvent
// when the player takes the result; vanilla's anvil result; a trade screen; a furnace starting to burn a fuel (FurnaceBurnEvent) or
// cooking an item by the server's recipes; a recipe book click; and the console's list of the server's recipes.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Furnace;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.FurnaceBurnEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.inventory.PrepareSmithingEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.CookingRecipe;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.MerchantInventory;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.inventory.SmithingInventory;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

final class StandInCrafting {
    /** An open screen: the player and its top inventory. */
    public record View(HumanEntity getPlayer, Inventory getTopInventory) {
    }

    /** A crafting table: result slot 0, grid slots 1-9. */
    public static class Grid extends StandInInventory {
        Grid() { super(10, InventoryType.WORKBENCH, null); }
        public void setResult(ItemStack item) { setItem(0, item); }
        public ItemStack getResult() { return getItem(0); }
        public void setMatrix(ItemStack[] items) {
            for (int i = 0; i < 9; i++) {
                setItem(i + 1, i < items.length ? items[i] : null);
            }
        }
    }

    /** A trade screen: input slots 0 and 1, result slot 2, and the trade chosen in the list. */
    public static class TradeWindow extends StandInInventory {
        final Merchant merchant;
        final InventoryView view;
        MerchantRecipe selected;

        TradeWindow(Merchant merchant, HumanEntity player) {
            super(3, InventoryType.MERCHANT, null);
            this.merchant = merchant;
            this.view = StandInProxy.create(new View(player, StandInProxy.create(this, MerchantInventory.class)), InventoryView.class);
        }

        public MerchantRecipe getSelectedRecipe() { return selected; }
    }

    /** The highest level of the enchantments above level 1. */
    private static final Map<String, Integer> MAX_LEVELS = Map.of("sharpness", 5, "unbreaking", 3, "fortune", 3);

    private StandInCrafting() {
    }

    /**
     * {@code trade NAME n slot [slot]}: in the open trade screen the player picks trade n (from 0), puts the stacks of
     * the slots in, takes the result if the trade matches (each ingredient's material and amount), and closes the screen.
     */
    static void trade(StandInServer server, StandInPlayer player, String[] w) {
        TradeWindow window = player.trading;
        if (window == null) {
            server.out(player.getName() + " has no trade screen open");
            return;
        }
        window.selected = window.merchant.getRecipes().get(Integer.parseInt(w[2]));
        for (int i = 0; i < 2 && i + 3 < w.length; i++) {
            window.setItem(i, player.getInventory().getItem(Integer.parseInt(w[i + 3])));
            player.getInventory().setItem(Integer.parseInt(w[i + 3]), null);
        }
        List<ItemStack> cost = window.selected.getIngredients();
        boolean matches = true;
        for (int i = 0; i < cost.size(); i++) {
            ItemStack in = window.getItem(i);
            matches &= in != null && in.getType() == cost.get(i).getType() && in.getAmount() >= cost.get(i).getAmount();
        }
        window.setItem(2, matches ? window.selected.getResult().clone() : null);
        InventoryClickEvent click = new InventoryClickEvent(window.view.getPlayer(), window.view.getTopInventory(), 2, InventoryAction.PICKUP_ALL);
        Bukkit.getPluginManager().callEvent(click);
        if (!matches || click.isCancelled()) {
            server.out(player.getName() + " trade refused");
        } else {
            server.out(player.getName() + " trade result: " + window.getItem(2));
            player.getInventory().addItem(window.getItem(2));
            for (int i = 0; i < cost.size(); i++) {
                window.getItem(i).setAmount(window.getItem(i).getAmount() - cost.get(i).getAmount());
            }
        }
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(window.view));
        player.trading = null;
        for (int i = 0; i < 2; i++) {
            if (window.getItem(i) != null && window.getItem(i).getAmount() > 0) {
                player.getInventory().addItem(window.getItem(i));
            }
        }
    }

    /** {@code craft NAME w1..w9}: each word fills one grid slot: {@code -} empty, a slot number takes one item of the player's, else a material. */
    static void craft(StandInServer server, StandInPlayer player, String[] w) {
        ItemStack[] grid = new ItemStack[9];
        for (int i = 0; i < 9 && i + 2 < w.length; i++) {
            grid[i] = take(player, w[i + 2]);
        }
        Grid state = new Grid();
        CraftingInventory inventory = StandInProxy.create(state, CraftingInventory.class);
        state.setMatrix(grid);
        Recipe match = StandInRecipes.all().stream().filter(r -> matches(r, grid)).findFirst().orElse(null);
        state.setResult(match == null ? null : match.getResult());
        HumanEntity who = (HumanEntity) player.self;
        Bukkit.getPluginManager().callEvent(new PrepareItemCraftEvent(StandInProxy.create(new View(who, inventory), InventoryView.class)));
        ItemStack result = state.getResult();
        server.out(player.getName() + " craft result: " + (result == null ? "nothing" : result));
        if (result != null) {
            CraftItemEvent event = new CraftItemEvent(who, inventory, InventoryAction.PICKUP_ALL);
            Bukkit.getPluginManager().callEvent(event);
            if (!event.isCancelled()) {
                player.getInventory().addItem(result);
                for (int i = 1; i < 10; i++) {
                    state.setItem(i, null);
                }
                // The table stays open for a tick, then closes.
                server.tick(1);
            }
        }
        // Closing the table gives back what the grid holds.
        for (int i = 1; i < 10; i++) {
            if (state.getItem(i) != null) {
                player.getInventory().addItem(state.getItem(i));
            }
        }
    }

    /**
     * {@code anvil NAME first second [new name]}: the anvil's two input slots, filled as the craft grid is; vanilla's
     * result (a rename, or the first item with the second's enchantments, or a book's) is offered to the plugin, then printed.
     */
    static void anvil(StandInServer server, StandInPlayer player, String[] w) {
        StandInInventory state = new StandInInventory(3, InventoryType.ANVIL, null);
        AnvilInventory inventory = StandInProxy.create(state, AnvilInventory.class);
        ItemStack first = take(player, w[2]), second = take(player, w[3]), result = null;
        state.setItem(0, first);
        state.setItem(1, second);
        if (first != null && (second == null ? w.length > 4 : second.getType() == first.getType() || second.getType() == Material.ENCHANTED_BOOK)) {
            result = first.clone();
            ItemMeta meta = result.getItemMeta();
            if (second != null) {
                Map<Enchantment, Integer> added = second.getType() == Material.ENCHANTED_BOOK
                        ? ((EnchantmentStorageMeta) second.getItemMeta()).getStoredEnchants() : second.getItemMeta().getEnchants();
                // Equal levels make the next one, up to the enchantment's highest; otherwise the higher stays.
                added.forEach((e, level) -> meta.addEnchant(e, meta.getEnchantLevel(e) == level
                        ? Math.min(level + 1, MAX_LEVELS.getOrDefault(e.getKey().getKey(), 1)) : Math.max(level, meta.getEnchantLevel(e)), true));
            }
            if (w.length > 4) {
                meta.setDisplayName(String.join(" ", java.util.Arrays.copyOfRange(w, 4, w.length)));
            }
            result.setItemMeta(meta);
        }
        PrepareAnvilEvent event = new PrepareAnvilEvent(StandInProxy.create(new View((HumanEntity) player.self, inventory), InventoryView.class), result);
        Bukkit.getPluginManager().callEvent(event);
        server.out(player.getName() + " anvil result: " + (event.getResult() == null ? "nothing" : event.getResult()));
    }

    /** {@code burn NAME slot x y z}: the player puts the item of the slot as fuel into the furnace-like block there, which starts burning it. */
    static void burn(StandInServer server, StandInPlayer player, String[] w, Block block) {
        ItemStack fuel = take(player, w[2]);
        FurnaceInventory inventory = ((Furnace) block.getState()).getInventory();
        inventory.setFuel(fuel);
        FurnaceBurnEvent event = new FurnaceBurnEvent(block, fuel, 0);
        Bukkit.getPluginManager().callEvent(event);
        server.out(block.getType() + " " + (event.isCancelled() || !event.isBurning() ? "does not burn " + fuel : "burns " + fuel + " for " + event.getBurnTime() + " ticks")
                + "; fuel slot: " + inventory.getItem(1) + ", result slot: " + inventory.getResult());
    }

    /** {@code smelt NAME slot x y z}: the item of the slot goes into the furnace-like block there, which cooks it by its kind of recipe. */
    static void smelt(StandInServer server, StandInPlayer player, String[] w, Block block) {
        ItemStack input = take(player, w[2]);
        Class<?> kind = switch (block.getType()) {
            case BLAST_FURNACE -> org.bukkit.inventory.BlastingRecipe.class;
            case SMOKER -> org.bukkit.inventory.SmokingRecipe.class;
            case CAMPFIRE -> org.bukkit.inventory.CampfireRecipe.class;
            default -> org.bukkit.inventory.FurnaceRecipe.class;
        };
        Recipe match = StandInRecipes.all().stream().filter(r -> kind.isInstance(r) && ((CookingRecipe<?>) r).getInputChoice().test(input)).findFirst().orElse(null);
        server.out(block.getType() + (match == null ? " does not smelt " + input : " smelts " + input + " into " + match.getResult()));
    }

    /**
     * {@code bookclick NAME key}: the player clicks the recipe in the recipe book; the click goes through the packet
     * listeners, and unless one refuses it the server places the recipe in the crafting grid (printed; no items move here).
     */
    static void bookClick(StandInServer server, StandInPlayer player, String key) {
        com.comphenix.protocol.events.PacketContainer packet = new com.comphenix.protocol.events.PacketContainer(com.comphenix.protocol.PacketType.Play.Client.AUTO_RECIPE);
        packet.getModifier().write(0, 1).write(1, new net.minecraft.resources.MinecraftKey(key)).write(2, false);
        boolean taken = com.comphenix.protocol.ProtocolLibrary.getProtocolManager().receiveClientPacket((org.bukkit.entity.Player) player.self, packet, true);
        server.out(player.getName() + (taken ? " recipe book fills the grid with " + key : " recipe book click refused"));
    }

    /** {@code smith NAME base addition}: the smithing table's base and addition slots, filled as the craft grid is; prints the result offered. */
    static void smith(StandInServer server, StandInPlayer player, String[] w) {
        StandInInventory state = new StandInInventory(4, InventoryType.SMITHING, null);
        SmithingInventory inventory = StandInProxy.create(state, SmithingInventory.class);
        state.setItem(1, take(player, w[2]));
        state.setItem(2, take(player, w[3]));
        PrepareSmithingEvent event = new PrepareSmithingEvent(StandInProxy.create(new View((HumanEntity) player.self, inventory), InventoryView.class), null);
        Bukkit.getPluginManager().callEvent(event);
        server.out(player.getName() + " smithing result: " + (event.getResult() == null ? "nothing" : event.getResult()));
    }

    /** {@code recipes}: every recipe the server holds. */
    static void list(StandInServer server) {
        for (Recipe r : StandInRecipes.all()) {
            server.out("recipe " + r.getKey() + " " + r.getClass().getSimpleName() + " -> " + r.getResult()
                    + (r instanceof CookingRecipe<?> c ? " in " + c.getCookingTime() + " ticks" : ""));
        }
    }

    private static ItemStack take(StandInPlayer player, String word) {
        if (word.equals("-")) {
            return null;
        }
        if (!word.chars().allMatch(Character::isDigit)) {
            // A material, then any number of +enchantment:level (stored in an enchanted book).
            String[] parts = word.split("\\+");
            ItemStack item = new ItemStack(Material.valueOf(parts[0].toUpperCase()));
            if (parts.length == 1) {
                return item;
            }
            ItemMeta meta = item.getItemMeta();
            for (int i = 1; i < parts.length; i++) {
                Enchantment enchantment = Enchantment.getByName(parts[i].split(":")[0]);
                int level = Integer.parseInt(parts[i].split(":")[1]);
                if (item.getType() == Material.ENCHANTED_BOOK) {
                    ((StandInItemMeta) meta).addStoredEnchant(enchantment, level);
                } else {
                    meta.addEnchant(enchantment, level, true);
                }
            }
            item.setItemMeta(meta);
            return item;
        }
        ItemStack held = player.getInventory().getItem(Integer.parseInt(word));
        if (held == null) {
            return null;
        }
        ItemStack one = held.clone();
        one.setAmount(1);
        held.setAmount(held.getAmount() - 1);
        player.getInventory().setItem(Integer.parseInt(word), held.getAmount() > 0 ? held : null);
        return one;
    }

    private static boolean matches(Recipe recipe, ItemStack[] grid) {
        if (recipe instanceof ShapelessRecipe shapeless) {
            List<RecipeChoice> left = new ArrayList<>(shapeless.getChoiceList());
            for (ItemStack item : grid) {
                if (item != null && !left.remove(left.stream().filter(c -> c.test(item)).findFirst().orElse(null))) {
                    return false;
                }
            }
            return left.isEmpty();
        }
        if (!(recipe instanceof ShapedRecipe shaped)) {
            return false;
        }
        // The shape without its blank rows and columns, placed at every offset of the 3x3 grid.
        String[] shape = shaped.getShape();
        int top = 3, left = 3, bottom = -1, right = -1;
        for (int r = 0; r < shape.length; r++) {
            for (int c = 0; c < shape[r].length(); c++) {
                if (shape[r].charAt(c) != ' ') {
                    top = Math.min(top, r);
                    bottom = Math.max(bottom, r);
                    left = Math.min(left, c);
                    right = Math.max(right, c);
                }
            }
        }
        for (int dr = 0; dr + bottom - top < 3; dr++) {
            for (int dc = 0; dc + right - left < 3; dc++) {
                boolean all = true;
                for (int cell = 0; cell < 9 && all; cell++) {
                    int r = cell / 3 - dr + top, c = cell % 3 - dc + left;
                    char symbol = r >= top && r <= bottom && c >= left && c <= right && c < shape[r].length() ? shape[r].charAt(c) : ' ';
                    RecipeChoice choice = shaped.getChoiceMap().get(symbol);
                    all = choice == null ? grid[cell] == null : choice.test(grid[cell]);
                }
                if (all) {
                    return true;
                }
            }
        }
        return false;
    }
}
