package ia.command;

import dev.lone.itemsadder.Main;

public class ApiKeyHolder {
    public static String apiKey;

    /**
     * Fills the static apiKey from "lobfile.api_key" in secret.yml. It stays null until this runs.
     */
    static void loadApiKey() {
        ConfigAccessor idCache = new ConfigAccessor(Main.getInstance(), true, "secret.yml", true, true);
        apiKey = idCache.getString("lobfile.api_key");
    }
}
