package ia.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * The /iaimage menu: a book listing the font images shown in the GUI that the player may use,
 * font_images.iaimage-book.max-line-length images to a line.
 */
public class FontBookHandler {
    static final int LINES_PER_PAGE = 14;

    public void open(Player player) {
        List<String> pages = new ArrayList<>();
        StringBuilder page = new StringBuilder();
        int inLine = 0;
        int lines = 0;
        for (FontImage fontImage : Core.getInstance().fontImages.byNamespacedId.values()) {
            if (!fontImage.isAscent() || !player.hasPermission(fontImage.getEncodedChar()))
                continue;
            page.append(ChatColor.WHITE).append(fontImage.getCharacter(false));
            if (++inLine < Config.iaImageBookMaxLineLength)
                continue;
            page.append('\n');
            inLine = 0;
            if (++lines < LINES_PER_PAGE)
                continue;
            pages.add(page.toString());
            page = new StringBuilder();
            lines = 0;
        }
        if (page.length() > 0)
            pages.add(page.toString());

        ItemStack book = new ItemStack(Material.WRITTEN_BOOK);
        BookUtil.setTitle(book, "font_images");
        BookUtil.setAuthor(book, "");
        BookUtil.setPages(book, pages);
        player.openBook(book);
    }
}
