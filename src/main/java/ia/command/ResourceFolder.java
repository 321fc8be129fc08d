package ia.command;

public enum ResourceFolder {
    /**
     * Each constant holds its folder name.
     */
    TEXTURES("textures"),
    MODELS("models");

    /** The folder names, any of which marks an assets namespace folder. */
    public static final java.util.Collection<String> names = java.util.Arrays.stream(values()).map(f -> f.str).toList();

    final String str;

    ResourceFolder(String str) {
        this.str = str;
    }
}
