// Stand-in server: the one ItemMeta implementation, holding every kind of item data the plugin sets.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.inventory.meta.BookMeta;

public class StandInItemMeta implements BookMeta {
    private String author;
    private String title;
    private Generation generation;
    private List<String> pages = new ArrayList<>();

    @Override public String getAuthor() { return author; }
    @Override public void setAuthor(String author) { this.author = author; }
    @Override public boolean setTitle(String title) { this.title = title; return true; }
    @Override public void setGeneration(Generation generation) { this.generation = generation; }
    @Override public void setPages(List<String> pages) { this.pages = new ArrayList<>(pages); }

    @Override
    public StandInItemMeta clone() {
        try {
            StandInItemMeta copy = (StandInItemMeta) super.clone();
            copy.pages = new ArrayList<>(pages);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StandInItemMeta m && Objects.equals(author, m.author) && Objects.equals(title, m.title)
                && generation == m.generation && pages.equals(m.pages);
    }

    @Override
    public int hashCode() { return Objects.hash(author, title, generation, pages); }
}
