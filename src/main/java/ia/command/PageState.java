package ia.command;

/**
 * A player's position in a paged category view.
 */
public class PageState {
    public int page;
    final boolean fromSearch;

    public PageState() {
        this(false);
    }

    public PageState(boolean fromSearch) {
        this.fromSearch = fromSearch;
    }

    public int getStart() {
        return page * ItemCategory.PAGE_SIZE;
    }
}
