package ia.command;

import java.util.HashMap;
import java.util.Map;

/**
 * Player skin textures by name, kept until the next reset.
 */
public class SkinCache {

    private final Map<String, String> skins = new HashMap<>();

    public void reset() {
        skins.clear();
    }
}
