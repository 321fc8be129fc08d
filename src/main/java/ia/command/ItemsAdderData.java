package ia.command;

import dev.lone.itemsadder.Main;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * The item menus: ia_gui.yml, the menu buttons and the category menu, which the loader builds off
 * the main thread once the items are registered.
 */
public class ItemsAdderData {
    public static ItemStack backButton;
    public static ItemStack previousPageButton;
    public static ItemStack nextPageButton;
    public static ItemStack searchButton;

    final Plugin plugin;
    final Core core;
    public final ConfigAccessor guiConfig;
    /**
     * Null until the loader has finished.
     */
    public volatile CategoryMenu itemsHandler;
    public final Thread loader = new Thread(this::load, "gui-loader");

    public ItemsAdderData(Plugin plugin, Core core) {
        this.plugin = plugin;
        this.core = core;
        this.guiConfig = new ConfigAccessor(plugin, true, "ia_gui.yml", true, true);
        backButton = button(Material.BARRIER, "ia-gui-back", "Back");
        previousPageButton = button(Material.ARROW, "ia-gui-previous-page", "Previous page");
        nextPageButton = button(Material.ARROW, "ia-gui-next-page", "Next page");
        searchButton = button(Material.COMPASS, "ia-gui-search", "Search");
    }

    static ItemStack button(Material material, String langKey, String name) {
        ItemStack button = new ItemStack(material);
        EmptySlots.setDisplayName(button, ChatColor.WHITE + Main.language.translate(langKey, name));
        return button;
    }

    void load() {
        ItemCategory.defaultFontImage = core.fontImages.byNamespacedId.get(guiConfig.getString("settings.category_view.font_image.name"));
        ItemCategory.defaultFontX = guiConfig.getInt("settings.category_view.font_image.x_position_pixels");
        ItemCategory.defaultTitlePosition = guiConfig.getInt("settings.category_view.title_position_pixels");
        CategoryMenu.fontImage = core.fontImages.byNamespacedId.get(guiConfig.getString("settings.categories_view.font_image.name"));
        CategoryMenu menu = new CategoryMenu(plugin, core, this);
        menu.loadItems();
        menu.loadCategories();
        menu.loadCategoriesFromConfigs();
        menu.moveFeaturedToEnd();
        menu.logTotalLoaded();
        itemsHandler = menu;
    }
}
