package ia.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The hash keys of a crafting grid whose hash ignores the slot order.
 */
public class ShapelessItemList extends ExactItemList {

    @Override
    public int hashCode() {
        List<String> sorted = new ArrayList<>(this);
        Collections.sort(sorted);
        return sorted.hashCode();
    }
}
