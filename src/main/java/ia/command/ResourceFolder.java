package ia.command;

public enum ResourceFolder {
    /**
     * Each constant holds its folder name.
     */
    TEXTURES("textures"),
    MODELS("models");

    final String str;

    ResourceFolder(String str) {
        this.str = str;
    }
}
