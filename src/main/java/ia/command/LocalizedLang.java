package ia.command;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Language file lookup that falls back to lang/en.yml for keys missing from the chosen language.
 */
public class LocalizedLang extends ConfigAccessor {

    /** The language loaded last, the one in use. */
    public static LocalizedLang current;

    ConfigAccessor fallback;

    /**
     * new {@link ConfigAccessor}
     *
     * @param plugin plugin
     * @param lang   file lang/{@code lang}.yml
     */
    public LocalizedLang(Plugin plugin, String lang, boolean logBug) {
        super(plugin, true, "lang/" + lang + ".yml", logBug, true);
        initFallback(lang);
        current = this;
    }

    private void initFallback(String lang) {
        // English needs no fallback, so fallback stays null for "en" and both translate methods
        // check for that.
        if (!lang.equals("en")) {
            fallback = new ConfigAccessor(
                    plugin, true, "lang/en.yml", true, true, false
            );
        }
    }

    /** The key's text in this language, else in English; null when neither has it. */
    @Override
    public String getString(String key) {
        return contains(key) || fallback == null ? super.getString(key) : fallback.getString(key);
    }

    /**
     * translate the key using the {@code lang}, fallback "english" and return the String (null: not found key)
     */
    public String translate(String key) {
        return translate(key, (String) null);
    }

    /**
     * translate the key using the {@code lang}, fallback "english" and
     * return the String
     *
     * @param def default text (if not found in all langs)
     */
    public String translate(String key, String def) {
        // The chosen language wins; the fallback is read only when the key is absent there.
        if (contains(key)) {
            return getString(key);
        }
        if (fallback != null && fallback.contains(key)) {
            return fallback.getString(key);
        }

        // Unlike translateOrLog, a missing key is always logged here before returning the default.
        logMissingOption(key);

        return def;
    }

    /**
     * translate the key using the {@code lang}, fallback "english" and
     * return the string else return the default and log the error ONLY if logError is true
     *
     * @param def default text (if not found in all langs)
     */
    public String translateOrLog(String key, String def, boolean logError) {
        if (contains(key)) {
            return getString(key);
        }

        if (fallback != null && fallback.contains(key)) {
            return fallback.getString(key);
        }

        if (logError) {
            logMissingOption(key);
        }

        return def;
    }

    /**
     * translate the key using the {@code lang}, fallback "english" and
     * replace {player} with the player's name
     *
     */
    public String translateFor(String key, Player player) {
        // translate returns null for a missing key, so the replace below then throws.
        String s = translate(key);
        return s.replace(("{player}"), player.getName());
    }

}
