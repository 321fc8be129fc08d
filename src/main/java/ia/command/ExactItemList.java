package ia.command;

import java.util.ArrayList;

/**
 * The hash keys of a crafting grid in slot order; its hash depends on the order.
 */
public class ExactItemList extends ArrayList<String> {
}
