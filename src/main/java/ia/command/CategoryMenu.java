/*
 * Builds the GUI's top-level category browser and the item categories it lists, from the GUI
 * config and from other cached config files. loadItems wraps the registry items shown in the GUI
 * into MenuItems keyed by namespaced ID. loadCategories and loadCategoriesFromConfigs then fill
 * ItemCategory objects from those entries, so loadItems has to run first. openPage renders one
 * 45-slot page of categories and keeps each player's page in pageByPlayer, while search and
 * openSearch build a temporary category of matching items from typed text. The static fontImage
 * must be set before construction for the title to include its image.
 */
package ia.command;

import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.Permissions;

import fr.mrmicky.fastinv.FastInv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class CategoryMenu {
    final Plugin plugin;
    final Core registry;
    /**
     * Five rows of nine slots hold entries; the sixth row of the 54-slot inventory is kept for the
     * search and page buttons.
     */
    static final int PAGE_SIZE = 9 * 5;
    /**
     * Display order of categories; categoriesByName indexes the same objects by config key for
     * lookup and for merging definitions from several files.
     */
    final LinkedList<ItemCategory> categories = new LinkedList<>();
    final Map<String, ItemCategory> categoriesByName = new HashMap<>();
    /**
     * Insertion-ordered, so categories built with show_all_items and search results list items in
     * the registry's iteration order.
     */
    public final LinkedHashMap<String, MenuItem> entriesById = new LinkedHashMap<>();

    String title;

    final String searchTitle;
    public static FontImage fontImage;

    final ItemsAdderData config;

    /**
     * Current page per player, kept between openings so a player comes back to the page they last
     * viewed.
     */
    public final HashMap<UUID, Integer> pageByPlayer = new HashMap<>();
    /**
     * Shared by all players and recomputed on each openPage call.
     */
    int pageCount;

    public CategoryMenu(final Plugin plugin, final Core registry, final ItemsAdderData config) {
        this.plugin = plugin;
        this.registry = registry;
        this.config = config;
        this.title = Main.language.translate("ia-title-menu-categories");
        this.searchTitle = config.guiConfig.getColoredString("settings.category_view.title_color") + Main.language.translate("ia-search-results");
        final int titlePosition = config.guiConfig.getInt("settings.categories_view.title_position_pixels");
        final int fontX = config.guiConfig.getInt("settings.categories_view.font_image.x_position_pixels");
        this.title = config.guiConfig.getColoredString("settings.categories_view.title_color") + this.title;
        // Without a font image the title keeps only its color prefix, and an error is logged each
        // time a menu is constructed.
        if (CategoryMenu.fontImage == null) {
            ConsoleLog.error(ChatColor.RED + "GUI error: can't find font_image. Check ia_gui.yml, attribute: " + ChatColor.AQUA + "settings.categories_view.font_image.name");
        } else {
            // The font character is placed at fontX, and the title text gets an offset of
            // titlePosition minus the image width; for example, a width of 176 and a titlePosition
            // of 8 give an offset of -168.
            this.title = ChatColor.WHITE + TextUtils.offset(CategoryMenu.fontImage.getFormattedCharacter(), fontX) + TextUtils.offset(this.title, -CategoryMenu.fontImage.getWidth() + titlePosition);
        }
    }

    public ItemCategory getCategory(final String name) {
        return this.categoriesByName.get(name);
    }

    public LinkedList<ItemCategory> getCategories() {
        return this.categories;
    }

    public List<String> getCategoryNames() {
        return new ArrayList<String>(this.categoriesByName.keySet());
    }

    /**
     * Wraps each registry item whose show_in_ia_gui flag is true or absent into a MenuItem,
     * passing click_in_ia_gui (also true by default) as its click flag. Items hidden here get no
     * entry, so later lookups in entriesById return null for them.
     */
    public void loadItems() {
        for (final CustomItem item : this.registry.itemsById.values()) {
            if (item == null) {
                if (Main.config.getBoolean("debug.items.log-items-loading")) {
                    ConsoleLog.info(ChatColor.YELLOW + "Item '" + ChatColor.AQUA + item.getNamespacedID() + ChatColor.YELLOW + " 'not found for ia_gui.yml");
                }
            } else if (item.getConfig().getBooleanOr("items." + item.getId() + ".show_in_ia_gui", true)) {
                final MenuItem menuItem = new MenuItem(this.config, this, item, item.getConfig().getBooleanOr("items." + item.getId() + ".click_in_ia_gui", true));
                this.entriesById.put(item.getNamespacedID(), menuItem);
            }
        }
    }

    /**
     * Delegates to each MenuItem's refresh, in entriesById order.
     */
    public void refresh() {
        for (final Map.Entry<String, MenuItem> e : this.entriesById.entrySet()) {
            e.getValue().refresh();
        }
    }

    /**
     * Reads the GUI config file's categories section; each enabled key becomes one ItemCategory,
     * appended to categories and indexed in categoriesByName.
     */
    public void loadCategories() {
        int count = 0;
        for (final String categoryName : this.config.guiConfig.getChildKeys("categories")) {
            final String path = "categories." + categoryName;
            if (!this.config.guiConfig.getBooleanOr(path + ".enabled", true)) {
                continue;
            }
            // The icon may resolve to null; ItemCategory then substitutes a stone placeholder and
            // marks its icon invalid.
            final String iconName = this.config.guiConfig.getString(path + ".icon");
            final ItemStack icon = this.registry.getItemStackOrNull(iconName);
            final String configName = this.config.guiConfig.getStringOr(path + ".name", "");
            String name;
            // A name that is a language-registry key is translated; any other text is used
            // literally after color codes are converted. The title below follows the same rule and
            // defaults to the resolved name.
            if (Core.getInstance().languageRegistry.hasEntry(configName)) {
                name = Core.getInstance().languageRegistry.getLegacyWithoutWhite(configName);
            } else {
                name = ArgUtils.colorize(configName);
            }
            final String configTitle = this.config.guiConfig.getStringOr(path + ".title", name);
            String title;
            if (Core.getInstance().languageRegistry.hasEntry(configTitle)) {
                title = Core.getInstance().languageRegistry.getLegacyWithoutWhite(configTitle);
            } else {
                title = ArgUtils.colorize(configTitle);
            }
            final ItemCategory category = new ItemCategory(this, icon, name, title, iconName, this.config.guiConfig.getFileName());
            category.setPermission(this.config.guiConfig.getStringOr(path + ".permission", null));
            // show_all_items copies every MenuItem and marks the category featured, so that
            // moveFeaturedToEnd can push it to the end of the list.
            if (this.config.guiConfig.getBoolean(path + ".show_all_items")) {
                category.items.addAll(this.entriesById.values());
                category.setFeatured(true);
            } else {
                for (final String itemNamespace : this.config.guiConfig.getStringList(path + ".items")) {
                    final CustomItem item = this.registry.getItem(itemNamespace);
                    if (item == null) {
                        if (Main.config.getBoolean("debug.items.log-items-loading")) {
                            ConsoleLog.info(ChatColor.YELLOW + "Item '" + ChatColor.AQUA + itemNamespace + ChatColor.YELLOW + " 'not found for ia_gui.yml");
                        }
                    } else {
                        // The entry can be null when the item was hidden from the GUI in
                        // loadItems; ItemCategory.open skips null entries.
                        category.addItem(item.getNamespacedID(), this.entriesById.get(item.getNamespacedID()));
                    }
                }
            }

            // hide_items runs after the items are added, so it can also remove items brought in by
            // show_all_items.
            if (this.config.guiConfig.contains(path + ".hide_items")) {
                for (final String itemNamespace : this.config.guiConfig.getStringList(path + ".hide_items")) {
                    final CustomItem item = Core.getInstance().getItem(itemNamespace);
                    if (item != null) {
                        category.removeItem(item.getNamespacedID());
                    } else if (Main.config.getBoolean("debug.items.log-items-loading")) {
                        ConsoleLog.info(ChatColor.YELLOW + "Item '" + ChatColor.AQUA + itemNamespace + ChatColor.YELLOW + " 'not found for ia_gui.yml");
                    }
                }
            }
            this.categories.add(category);
            this.categoriesByName.put(categoryName, category);
            // count only feeds the debug log below.
            ++count;
        }
        if (Main.config.getBoolean("debug.categories.log-file-loaded")) {
            ConsoleLog.info(ChatColor.GREEN + "Loaded " + count + " categories from (" + this.config.guiConfig.getFileName() + ")");
        }
    }

    /**
     * Merges category definitions from every cached config file. A new key creates a category with
     * its own font image, title position and permission, unless enabled is false. An existing key
     * is either skipped with skip_if_already or receives more items, and it takes this file's icon
     * only if it has no valid one yet. Files are handled in getCachedFiles order, so the first
     * file that defines a key sets its name, title and permission.
     */
    public void loadCategoriesFromConfigs() {

        for (final ConfigAccessor config : Core.getInstance().getCachedFiles()) {
            if (!config.contains("categories")) {
                continue;
            }
            int count = 0;
            for (final String name : config.getChildKeys("categories")) {
                ItemCategory category;
                final String path = "categories." + name;
                if (!this.categoriesByName.containsKey(name)) {
                    if (!config.getBooleanOr(path + ".enabled", true)) {
                        continue;
                    }
                    final String iconName = config.getStringOr(path + ".icon", null);
                    final ItemStack icon = this.registry.getItemStackOrNull(iconName);
                    final String configName = config.getStringOr(path + ".name", "");
                    String displayName;
                    if (Core.getInstance().languageRegistry.hasEntry(configName)) {
                        displayName = Core.getInstance().languageRegistry.getLegacyWithoutWhite(configName);
                    } else {
                        displayName = ArgUtils.colorize(configName);
                    }
                    final String configTitle = config.getStringOr(path + ".title", displayName);
                    String title;
                    if (Core.getInstance().languageRegistry.hasEntry(configTitle)) {
                        title = Core.getInstance().languageRegistry.getLegacyWithoutWhite(configTitle);
                    } else {
                        title = ArgUtils.colorize(configTitle);
                    }
                    category = new ItemCategory(this, icon, displayName, title, iconName, config.getFileName());
                    category.setPermission(config.getStringOr(path + ".permission", null));

                    // -1, the value used when a key is absent, tells ItemCategory to use the
                    // static default font x and title position.
                    category.setFont(config.getStringOr(path + ".font_image.name", null), config.getIntOr(path + ".font_image.x_position_pixels", -1));

                    category.setTitlePosition(config.getIntOr(path + ".title_position_pixels", -1));

                    this.categories.add(category);
                    this.categoriesByName.put(name, category);
                    ++count;
                } else {
                    if (config.getBooleanOr(path + ".skip_if_already", false)) {
                        if (Main.config.getBoolean("debug.categories.log-single-skip")) {
                            ConsoleLog.info(ChatColor.YELLOW + "Category '" + name + "' already exists. Skipped because skip_if_already=true (" + config.getFileName() + ")");
                        }
                        continue;
                    }
                    category = this.categoriesByName.get(name);
                    // setIcon also ignores new icons once one is valid, so the first valid icon
                    // found across files is the one kept.
                    if (!category.isIconValid()) {
                        final String iconName = config.getStringOr(path + ".icon", null);
                        category.setIcon(this.registry.getItemStackOrNull(iconName));
                    }
                    if (Main.config.getBoolean("debug.categories.log-single-loaded-overwrite")) {
                        ConsoleLog.info(ChatColor.GREEN + "Category '" + name + "' already exists. Adding items to it (" + config.getFileName() + ")");
                    }
                }
                // Entries starting or ending with '*' are wildcards, others may be regular expressions or plain IDs
                for (final String namespaceID : config.getStringList(path + ".items")) {
                    // Wildcards are matched against the whole namespaced ID with
                    // FilenameUtils.wildcardMatch, where * matches any run of characters and ? a
                    // single character; for example, "myns:*" matches "myns:ruby". containsItem
                    // keeps each item from being added twice.
                    if (namespaceID.startsWith("*") || namespaceID.endsWith("*")) {
                        for (final Map.Entry<String, CustomItem> item : this.registry.itemsById.entrySet()) {
                            final CustomItem customItem = item.getValue();
                            if (!FilenameUtils.wildcardMatch(customItem.namespacedId, namespaceID) || category.containsItem(customItem.getNamespacedID())) {
                                continue;
                            }
                            category.addItem(customItem.getNamespacedID(), this.entriesById.get(customItem.getNamespacedID()));
                        }
                    } else if (ArgUtils.isRegex(namespaceID)) {
                        // The pattern has to match the whole namespaced ID, because matches() is
                        // used rather than find().
                        final Pattern regex = Pattern.compile(namespaceID);
                        for (final Map.Entry<String, CustomItem> item : this.registry.itemsById.entrySet()) {
                            final CustomItem customItem = item.getValue();
                            if (!regex.matcher(customItem.namespacedId).matches() || category.containsItem(customItem.getNamespacedID())) {
                                continue;
                            }
                            category.addItem(customItem.getNamespacedID(), this.entriesById.get(customItem.getNamespacedID()));
                        }
                    } else {
                        // Plain IDs are looked up directly; unknown ones are logged only when
                        // item-loading debug is on.
                        final CustomItem customItem = this.registry.getItem(namespaceID);
                        if (customItem == null) {
                            if (Main.config.getBoolean("debug.items.log-items-loading")) {
                                ConsoleLog.info(ChatColor.YELLOW + "Item '" + ChatColor.AQUA + namespaceID + ChatColor.YELLOW + " 'not found for ia_gui.yml");
                            }
                        } else {
                            if (category.containsItem(customItem.getNamespacedID())) {
                                continue;
                            }
                            category.addItem(customItem.getNamespacedID(), this.entriesById.get(customItem.getNamespacedID()));
                        }
                    }
                }
                // Unlike in loadCategories, hide_items IDs here are removed by their raw string
                // without a registry lookup, so they take effect only when written exactly as the
                // namespaced ID.
                if (config.contains(path + ".hide_items")) {
                    for (final String namespaceID : config.getStringList(path + ".hide_items")) {
                        category.removeItem(namespaceID);
                    }
                }
                if (Main.config.getBoolean("debug.other.log-ia-gui-category-loading")) {
                    ConsoleLog.info(ChatColor.GREEN + "Loaded category '" + name + "' (" + config.getFileName() + ")");
                }
            }
            // count covers only the categories this file created, not those it merged items into.
            if (Main.config.getBooleanOr("debug.categories.log-file-loaded", false)) {
                ConsoleLog.info(ChatColor.GREEN + "Loaded " + ChatColor.AQUA + count + ChatColor.YELLOW + " categories (" + config.getFileName() + ")");
            }
        }
        // When this debug option is on, each category without a valid icon is reported with the
        // icon name and file that failed. Afterwards iconName and iconFile are cleared on every
        // category.
        if (Main.config.getBoolean("debug.categories.log-icon-failed-load")) {
            for (final ItemCategory category : this.categories) {
                if (!category.isIconValid()) {
                    ConsoleLog.warn("Failed to find icon '" + category.iconName + "' for category '" + category.name + "'. File: " + category.iconFile);
                }
                category.iconName = null;
                category.iconFile = null;
            }
        }
    }

    public void logTotalLoaded() {
        if (Main.config.getBooleanOr("debug.categories.log-total-loaded", false)) {
            ConsoleLog.info(ChatColor.GREEN + "[Init] Loaded " + ChatColor.AQUA + this.categories.size() + ChatColor.YELLOW + " categories");
        }
    }

    /**
     * Opens the categories view in normal, non-search mode at the player's stored page.
     */
    public void open(final Player player) {
        this.openPage(player, false);
    }

    public void openPage(final Player player, final boolean isSearching) {
        int page;
        // A player's first opening stores page 0.
        if (!this.pageByPlayer.containsKey(player.getUniqueId())) {
            page = 0;
            this.pageByPlayer.put(player.getUniqueId(), 0);
        } else {
            page = this.pageByPlayer.get(player.getUniqueId());
        }
        // Index of the first category on the page; page 2 starts at 90 and shows up to index 134.
        final int start = page * PAGE_SIZE;
        this.pageCount = ArgUtils.countPages(this.categories.size(), PAGE_SIZE);
        // 54 slots: rows one to five hold category icons and row six holds the controls.
        final FastInv inv = new FastInv(5 * 9 + 9, this.title);
        for (int i = start; i < start + PAGE_SIZE && i < this.categories.size(); ++i) {
            // Categories whose permission the player lacks are skipped. addItem fills the next
            // empty slot, so they leave no gap, but they still count toward the page's slice.
            if (this.categories.get(i).getPermission() == null || player.hasPermission(this.categories.get(i).getPermission())) {
                this.categories.get(i).updateItemCount();
                final int index = i;
                // index is copied to an effectively final local so that the click handler opens
                // the category at that position.
                inv.addItem(this.categories.get(i).getIcon(), event -> this.categories.get(index).open((Player)event.getWhoClicked(), isSearching));
            }
        }
        if (Permissions.canSearch(player)) {
            // Slot 49 is the middle of the bottom row.
            inv.setItem(9 * 5 + 4, ItemsAdderData.searchButton, event -> this.openSearch(player));
        }
        // Slots 52 and 53 hold previous and next. Both handlers reopen through open, so
        // isSearching becomes false after a page change.
        if (page > 0) {
            inv.setItem(9 * 6 - 2, ItemsAdderData.previousPageButton, event -> {
                this.previousPage(player);
                this.open(player);
            });
        }
        // Next is offered only while pageCount says a further page exists.
        if (page + 1 < this.pageCount) {
            inv.setItem(9 * 6 - 1, ItemsAdderData.nextPageButton, event -> {
                this.nextPage(player);
                this.open(player);
            });
        }
        inv.open(player);
    }

    /**
     * Moves the stored page back by one without going below 0; a player with no stored page gets
     * page 0.
     */
    void previousPage(final Player player) {
        if (this.pageByPlayer.containsKey(player.getUniqueId())) {
            final int page = this.pageByPlayer.get(player.getUniqueId());
            if (page - 1 >= 0) {
                this.pageByPlayer.put(player.getUniqueId(), page - 1);
            }
        } else {
            this.pageByPlayer.put(player.getUniqueId(), 0);
        }
    }

    /**
     * Moves the stored page forward while the page's start index is below the last category index;
     * a player with no stored page gets page 0.
     */
    void nextPage(final Player player) {
        if (this.pageByPlayer.containsKey(player.getUniqueId())) {
            final int page = this.pageByPlayer.get(player.getUniqueId());
            if (page * PAGE_SIZE < this.categories.size() - 1) {
                this.pageByPlayer.put(player.getUniqueId(), page + 1);
            }
        } else {
            this.pageByPlayer.put(player.getUniqueId(), 0);
        }
    }

    /**
     * Searches every MenuItem for the query as a case-insensitive substring of its namespaced ID
     * or of its color-stripped display name. An item is kept when it has no permission and the
     * player has view permission, or when Permissions.hasPermission accepts its permission. An
     * exception for one entry is printed and that entry is skipped, so one broken item does not
     * stop the search.
     */
    public List<MenuItem> search(final String query, final Player player) {
        final String sq = query.toLowerCase();
        final boolean isAdmin = Permissions.hasViewPermission(player);
        final List<MenuItem> results = new ArrayList<MenuItem>();
        for (final Map.Entry<String, MenuItem> entry : this.entriesById.entrySet()) {
            try {
                final CustomItem item = entry.getValue().getItem();
                if (item.getNamespacedID().toLowerCase().contains(sq) || ChatColor.stripColor(item.getItemMeta().getDisplayName().toLowerCase()).contains(sq)) {
                    final String permission = item.getPermission();
                    if (permission == null && isAdmin || Permissions.hasPermission(player, permission)) {
                        results.add(entry.getValue());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return results;
    }

    /**
     * Opens a text input with one empty line. On reply the lines are joined into one query, the
     * matches are put into a new ItemCategory titled with searchTitle, and that category is
     * opened. The new category has no icon and a page map of its own, so no page state carries
     * over from earlier searches.
     */
    public void openSearch(final Player p) {
        Main.getInstance().contentLoader.newMenu(p, Collections.singletonList("")).prepare().response((player, strings) -> {
            final StringBuilder builder = new StringBuilder();
            for (final String string : strings) {
                builder.append(string);
            }
            final ItemCategory result = new ItemCategory(this, null, this.searchTitle, this.searchTitle, null, null);
            // No category permission applies to search results.
            result.setPermission(null);
            result.items.addAll(this.search(builder.toString(), player));
            // Opened on the next tick
            Bukkit.getScheduler().runTaskLater(this.plugin, () -> result.open(player, false), 0L);
            return true;
        }).open();
    }

    /**
     * Stable partition: featured categories move to the end in their original order, so [A, F1, B,
     * F2] becomes [A, B, F1, F2]. Removing through the iterator keeps the traversal valid while
     * elements are taken out.
     */
    public void moveFeaturedToEnd() {
        final List<ItemCategory> featured = new ArrayList<ItemCategory>();
        final ListIterator<ItemCategory> it = this.categories.listIterator();
        while (it.hasNext()) {
            final ItemCategory category = it.next();
            if (category.isFeatured()) {
                featured.add(category);
                it.remove();
            }
        }
        this.categories.addAll(featured);
    }
}
