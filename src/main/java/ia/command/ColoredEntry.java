/*
 * Pairs a namespaced id with an integer color, and can resolve the same namespace and id to a
 * biome through the datapack adapter.
 */
package ia.command;

public class ColoredEntry extends NamespacedId {
    int color;

    public ColoredEntry(String namespacedkey, String id, int color) {
        super(namespacedkey, id);
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    @Deprecated
    public Object getLegacyValue() {
        return BiomeDatapacks.getAdapter().lookupBiome(namespace, id);
    }
}
