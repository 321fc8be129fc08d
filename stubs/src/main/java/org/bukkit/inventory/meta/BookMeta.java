// Stand-in for the Bukkit/Paper server API: BookMeta, a written book's data, with the members the plugin calls.
package org.bukkit.inventory.meta;

import java.util.List;

public interface BookMeta extends ItemMeta {
    enum Generation { ORIGINAL, COPY_OF_ORIGINAL, COPY_OF_COPY, TATTERED }

    String getAuthor();

    void setAuthor(String author);

    boolean setTitle(String title);

    void setGeneration(Generation generation);

    void setPages(List<String> pages);

    List<String> getPages();
}
