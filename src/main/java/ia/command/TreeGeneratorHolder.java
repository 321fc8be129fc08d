/*
 * Lazily creates one holder that looks up the TreeGenerator for the running version and returns
 * that generator on each call.
 */
package ia.command;

public class TreeGeneratorHolder {
    private final TreeGenerator<?> generator;

    TreeGeneratorHolder() {
        generator = ConstructorFinder.getImplementation(TreeGenerator.class);
    }

    /**
     * The field is public and non-final, so other code can replace or clear it; getInstance
     * rebuilds the holder when it is null.
     */
    public static TreeGeneratorHolder instance;
    private static TreeGeneratorHolder getInstance() {
        if (instance == null) instance = new TreeGeneratorHolder();
        return instance;
    }
    public static TreeGenerator<?> getGenerator() {
        return getInstance().generator;
    }
}
