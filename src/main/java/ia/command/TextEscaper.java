package ia.command;

/**
 * Escapes JSON text for display: quotes are escaped and non-ASCII characters become unicode escapes.
 */
public class TextEscaper {
    public static String escape(String json) {
        return FontImage.escapeForJs(json);
    }
}
