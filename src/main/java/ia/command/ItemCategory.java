/*
 * Holds one category of the GUI: an ordered list of MenuItems, a map of the same entries by
 * namespaced ID for duplicate checks and removal, an icon shown in the parent CategoryMenu, and
 * paging state per player. open renders 45 entries per page with back, previous and next controls.
 * It hands clicks to MenuItem.click, or on a shift-click by an admin gives a copy of the item. The
 * static default font image, font x and title position must be set before construction, because
 * the constructor applies them through setFont(null, -1).
 */
package ia.command;

import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.Permissions;

import fr.mrmicky.fastinv.FastInv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

public class ItemCategory {
    /**
     * Defaults used when a category names no font image or position; setFont and setTitlePosition
     * fall back to them on null or -1.
     */
    public static FontImage defaultFontImage;
    public static int defaultTitlePosition;
    public static int defaultFontX;

    static final int PAGE_SIZE = 9 * 5;
    final CategoryMenu parent;
    public FontImage fontImage;
    boolean featured;
    /**
     * Becomes true once a usable icon is set, and from then on setIcon ignores later calls.
     */
    boolean hasValidIcon;
    ItemStack icon;
    String name;
    String title;
    String permission;
    /**
     * items keeps display order, and itemsById holds the same entries by namespaced ID; addItem
     * and removeItem keep the two in step.
     */
    final ArrayList<MenuItem> items = new ArrayList<>();
    final Map<String, MenuItem> itemsById = new HashMap<>();
    /**
     * Paging state per player, created on first open with that call's fromSearch flag.
     */
    public final HashMap<UUID, PageState> pageByPlayer = new HashMap<>();
    int pageCount;
    private int fontX;
    private int titlePosition;

    @Nullable
    public String iconName;
    @Nullable
    public String iconFile;

    public ItemCategory(final CategoryMenu parent, @Nullable final ItemStack icon, final String name, final String title, @Nullable final String iconName, @Nullable final String iconFile) {
        this.parent = parent;
        this.iconName = iconName;
        this.iconFile = iconFile;
        this.name = name;
        // name has to be set first, because setIcon writes it into the icon's display name.
        this.setIcon(icon);
        this.title = parent.config.guiConfig.getColoredString("settings.category_view.title_color") + title;
        // The color prefix counts toward the length; with the default of 25, a 30-character title
        // becomes its first 25 characters plus "...".
        final int cut = parent.config.guiConfig.getIntOr("settings.cut_titles_with_length_grether_than", 25);
        if (this.title.length() > cut) {
            this.title = this.title.substring(0, cut) + "...";
        }
        this.setFont(null, -1);
    }

    /**
     * Called on every open, so a missing font image logs its error each time the category opens.
     */
    private String buildTitle() {
        String finalTitle = this.title;
        if (this.fontImage == null) {
            ConsoleLog.error(ChatColor.RED + "GUI error: can't find font_image. Check ia_gui.yml, attribute: " + ChatColor.AQUA + "settings.category_view.font_image.name");
        } else {
            finalTitle = ChatColor.WHITE + TextUtils.offset(this.fontImage.getFormattedCharacter(), this.fontX) + TextUtils.offset(this.title, -this.fontImage.getWidth() + this.titlePosition);
        }
        return finalTitle;
    }

    public boolean isIconValid() {
        return this.hasValidIcon;
    }

    /**
     * Writes the item count into the icon's lore only when the icon has no lore yet. The count set
     * on the first open therefore stays, and an icon that already carries lore keeps it.
     */
    public void updateItemCount() {
        if (this.icon.getItemMeta().hasLore()) {
            return;
        }
        final List<String> lore = new ArrayList<String>();
        lore.add(Main.language.translate("items-count").replace("{count}", this.items.size() + ""));
        EmptySlots.setLore(this.icon, lore);
    }

    public boolean isFeatured() {
        return this.featured;
    }

    public void setFeatured(final boolean featured) {
        this.featured = featured;
    }

    public ItemStack getIcon() {
        return this.icon;
    }

    /**
     * A null, air or zero-amount icon becomes a stone placeholder with hasValidIcon false, so a
     * later config file can still supply a real icon. In both cases NBT is cleared and the display
     * name is set to the category name in white.
     */
    public void setIcon(@Nullable final ItemStack icon) {
        if (this.hasValidIcon) {
            return;
        }
        if (icon == null || icon.getType() == Material.AIR || icon.getAmount() == 0) {
            this.icon = new ItemStack(Material.STONE);
            this.hasValidIcon = false;
        } else {
            this.icon = icon;
            this.hasValidIcon = true;
        }
        this.icon = ItemSlotSender.getBridge().withNbtCleared(this.icon);
        EmptySlots.setDisplayName(this.icon, ChatColor.WHITE + this.name);
    }

    public ArrayList<MenuItem> getItems() {
        return this.items;
    }

    /**
     * Does not check for duplicates, so callers test containsItem first; a repeated ID would add a
     * second list entry while the map keeps only one.
     */
    public void addItem(final String namespaceId, final MenuItem item) {
        this.items.add(item);
        this.itemsById.put(namespaceId, item);
    }

    /**
     * The list entry is found through the map, so one call removes an added ID from both
     * collections.
     */
    public void removeItem(final String namespaceId) {
        final MenuItem item = this.itemsById.get(namespaceId);
        this.items.remove(item);
        this.itemsById.remove(namespaceId);
    }

    @Nullable
    public String getPermission() {
        return this.permission;
    }

    public void setPermission(final String permission) {
        this.permission = permission;
    }

    /**
     * A player's first open creates their PageState with that call's fromSearch flag; later opens
     * reuse it, so the page survives reopening.
     */
    public void open(final Player p, final boolean fromSearch) {
        final PageState pageState = this.pageByPlayer.computeIfAbsent(p.getUniqueId(), uuid -> new PageState(fromSearch));
        final int start = pageState.getStart();
        this.pageCount = ArgUtils.countPages(this.items.size(), PAGE_SIZE);
        final FastInv inv = new FastInv(5 * 9 + 9, this.buildTitle());
        for (int i = start; i < start + PAGE_SIZE && i < this.items.size(); ++i) {
            final int index = i;
            // Entries can be null for items hidden from the GUI, and those slots are skipped.
            if (this.items.get(i) != null && this.items.get(i).getItem() != null) {
                final String permission = this.items.get(i).getItem().getPermission();
                if (permission == null || Permissions.hasPermission(p, permission)) {
                    inv.addItem(this.items.get(index).getItem(), event -> {
                        // A shift-click by a holder of ia.admin.iaget gives one copy of the
                        // clicked custom item; any other click goes to the entry's click handler
                        // along with this category.
                        if (event.isShiftClick()) {
                            if (Permissions.hasPermission((CommandSender) p, "ia.admin.iaget")) {
                                final ItemStack item = Core.getInstance().getCustomItemOrNull(event.getCurrentItem());
                                if (item != null) {
                                    final ItemStack clone = item.clone();
                                    clone.setAmount(1);
                                    EmptySlots.giveItem(p, clone);
                                }
                            }
                        } else {
                            this.items.get(index).click(null, this, (Player) event.getWhoClicked(), fromSearch);
                        }
                    });
                }
            }
        }
        // Search results get no back button; for normal categories it returns to the parent's
        // categories view.
        if (!fromSearch) {
            inv.setItem(9 * 5 + 4, ItemsAdderData.backButton, event -> this.parent.openPage(p, fromSearch));
        }
        if (pageState.page > 0) {
            inv.setItem(9 * 6 - 2, ItemsAdderData.previousPageButton, event -> {
                this.previousPage(p);
                this.open(p, fromSearch);
            });
        }
        // pageCount is recomputed above, so next appears only while a further page exists.
        if (pageState.page + 1 < this.pageCount) {
            inv.setItem(9 * 6 - 1, ItemsAdderData.nextPageButton, event -> {
                this.nextPage(p);
                this.open(p, fromSearch);
            });
        }
        inv.open(p);
    }

    void previousPage(final Player player) {
        final PageState pageState = this.pageByPlayer.get(player.getUniqueId());
        if (pageState != null) {
            if (pageState.page - 1 >= 0) {
                --pageState.page;
            }
        } else {
            this.pageByPlayer.put(player.getUniqueId(), new PageState());
        }
    }

    /**
     * Advances only while the page's start index is below the last item index; a player with no
     * state gets a fresh PageState.
     */
    void nextPage(final Player player) {
        final PageState pageState = this.pageByPlayer.get(player.getUniqueId());
        if (pageState != null) {
            if (pageState.page * PAGE_SIZE < this.items.size() - 1) {
                ++pageState.page;
            }
        } else {
            this.pageByPlayer.put(player.getUniqueId(), new PageState());
        }
    }

    public boolean containsItem(final String namespaceID) {
        return this.itemsById.containsKey(namespaceID);
    }

    /**
     * A null name selects the default font image. A name missing from the registry leaves
     * fontImage null, which buildTitle then reports. An x of -1 selects the default offset.
     */
    public void setFont(final String fontName, final int x) {
        if (fontName == null) {
            this.fontImage = ItemCategory.defaultFontImage;
        } else {
            this.fontImage = Core.getInstance().fontImages.byNamespacedId.get(fontName);
        }
        if (x == -1) {
            this.fontX = ItemCategory.defaultFontX;
        } else {
            this.fontX = x;
        }
    }

    public void setTitlePosition(final int x) {
        if (x == -1) {
            this.titlePosition = ItemCategory.defaultTitlePosition;
        } else {
            this.titlePosition = x;
        }
    }
}
