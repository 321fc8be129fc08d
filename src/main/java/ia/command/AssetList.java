package ia.command;

import java.util.ArrayList;

/**
 * The assets collected for the pack, in the order they were found.
 */
public class AssetList<E> extends ArrayList<E> {
}
