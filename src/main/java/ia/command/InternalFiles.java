package ia.command;

/**
 * Where the bundled shader files go inside the pack.
 */
public class InternalFiles {
    public static String normalF = "assets/minecraft/shaders/core/rendertype_text.fsh";
    public static String normalJ = "assets/minecraft/shaders/core/rendertype_text.json";
    public static String normalV = "assets/minecraft/shaders/core/rendertype_text.vsh";
    public static String ppQ = "assets/minecraft/shaders/core/rendertype_entity_translucent.vsh";
    public static String ppY = "assets/minecraft/shaders/core/rendertype_entity_translucent.json";
}
