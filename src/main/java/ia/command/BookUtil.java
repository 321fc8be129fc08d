/*
 * Edits written-book metadata on an item stack, one property per call. Each setter first turns the
 * stack into a written book so its meta can be cast to BookMeta, then changes that meta object and
 * stores it back with setItemMeta, the step that makes the change stick on the stack.
 */
package ia.command;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

public class BookUtil {

    public static void setAuthor(final ItemStack itemStack, final String author) {
        // Setting the type first is what makes the BookMeta cast valid for any starting item; it
        // also replaces whatever the item was before.
        itemStack.setType(Material.WRITTEN_BOOK);
        BookMeta bookMeta = (BookMeta) itemStack.getItemMeta();
        bookMeta.setAuthor(author);
        itemStack.setItemMeta(bookMeta);
    }

    public static void setGeneration(final ItemStack itemStack, final BookMeta.Generation generation) {
        itemStack.setType(Material.WRITTEN_BOOK);
        BookMeta bookMeta = (BookMeta) itemStack.getItemMeta();
        bookMeta.setGeneration(generation);
        itemStack.setItemMeta(bookMeta);
    }

    public static void setTitle(final ItemStack itemStack, final String title) {
        itemStack.setType(Material.WRITTEN_BOOK);
        BookMeta bookMeta = (BookMeta) itemStack.getItemMeta();
        bookMeta.setTitle(title);
        itemStack.setItemMeta(bookMeta);
    }

    public static void setPages(final ItemStack itemStack, final List<String> pages) {
        itemStack.setType(Material.WRITTEN_BOOK);
        BookMeta bookMeta = (BookMeta) itemStack.getItemMeta();
        // Translates '&' colour codes on each page, so "&aHello" is stored with the section-sign
        // green code.
        bookMeta.setPages(
            pages.stream()
                .map(s -> ChatColor.translateAlternateColorCodes('&', s))
                .collect(Collectors.toList())
        );
        itemStack.setItemMeta(bookMeta);
    }

}
