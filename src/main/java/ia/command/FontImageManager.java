/*
 * Assigns each enabled font image from the loaded config files a single character, keeps those
 * assignments in a YAML cache keyed by "namespace:id", and answers lookups by id, by character and
 * by position inside a text. The constructor builds the pool of assignable characters and migrates
 * old integer cache entries to characters. loadFromConfigs then settles each image's character
 * through setManualCharacter or releaseInvalid followed by allocateCharacter, indexes the images
 * and saves the cache. reset clears the indexes and reloads the cache before a new load, and getAt
 * reads the single-char and paired-char maps filled during loading.
 */
package ia.command;

import dev.lone.LoneLibs.data.HashMapPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.bukkit.ChatColor;
import org.bukkit.plugin.Plugin;

public class FontImageManager {
    /**
     * Source of the config files that loadFromConfigs walks through.
     */
    final Core provider;
    /**
     * Size of availableChars once the constructor has filled it: 6144 + 208 + 256 = 6608 with the
     * three ranges below.
     */
    public final int unicodeSlotCount;

    public FontImageManager(Plugin plugin, Core provider) {
        this.provider = provider;
        // A character's position in this list is the slot number used by the migration below and
        // by allocateCharacter, so the order of the loops fixes every slot.
        availableChars = new ArrayList<>();
        availableChars.clear();
        // private use area
        for (int i = 57344; i < 63488; i++) {
            availableChars.add((char) i);
        }
        // A second, shorter range joins the pool; the values from 63488 to 63535 are never handed
        // out.
        for (int i = 63536; i <= 63743; i++) {
            availableChars.add((char) i);
        }

        // Braille patterns block
        for (int i = 0x2800; i <= 0x28FF; i++) {
            availableChars.add((char) i);
        }

        this.unicodeSlotCount = availableChars.size();
        // Cache file that maps each "namespace:id" key to its assigned character string.
        this.cache = new ConfigAccessor(plugin, true, "storage/font_images_unicode_cache.yml", false, false);
        Map<String, Object> entries = this.cache.getValues(false);
        if (entries != null && entries.size() > 0) {
            // Entries still holding an integer slot are rewritten to the pool character at that
            // position, e.g. a stored 2 becomes the third pool character; string entries are left
            // alone. An integer at or beyond the pool size makes get throw
            // IndexOutOfBoundsException.
            entries.forEach((charSlot, assignedUnicodeIndex) -> {
                if (assignedUnicodeIndex instanceof Integer) {
                    this.cache.remove(charSlot);
                    this.cache.set(charSlot, availableChars.get((Integer) assignedUnicodeIndex) + "");
                }
            });
        }
    }

    /**
     * Empties the four lookup maps and reloads the cache accessor, so a following loadFromConfigs
     * rebuilds the indexes from nothing.
     */
    public void reset() {
        byNamespacedId.clear();
        byId.clear();
        pairedFonts.clear();
        singleFonts.clear();
        cache.reload();
    }

    public void loadFromConfigs() {
        // Files are processed in turn; a file without a font_images section is skipped, with a log
        // line only when Config.logFontImagesLoading is set.
        for (ConfigAccessor cache : provider.getCachedFiles()) {
            List<String> font_images = cache.getChildKeys("font_images");
            if (font_images == null) {
                if (Config.logFontImagesLoading)
                    ConsoleLog.log(ChatColor.YELLOW + "    No font_images found in file " + cache.getFileName());
                continue;
            }
            // All images of one file share this namespace, which forms the "namespace:id" cache
            // key.
            String namespace = cache.getString("info.namespace");

            for (String fontIdentifier : font_images) {
                if (Config.logFontImagesLoading)
                    ConsoleLog.log("    Detected font image: " + fontIdentifier);

                // Images default to enabled; only an explicit false skips one, before any cache
                // entry is touched.
                if (!cache.getBooleanOr("font_images." + fontIdentifier + ".enabled", true)) {
                    continue;
                }
                // manual_character takes precedence over symbol when both are present.
                String manualCharacter = null;
                if (cache.contains("font_images." + fontIdentifier + ".manual_character")) {
                    manualCharacter = cache.getString("font_images." + fontIdentifier + ".manual_character");
                } else if (cache.contains("font_images." + fontIdentifier + ".symbol")) {
                    manualCharacter = cache.getString("font_images." + fontIdentifier + ".symbol");
                }
                // A manual character overwrites the cache entry, so allocateCharacter returns it
                // verbatim. Without one, releaseInvalid drops an entry whose stored string is
                // outside the pool, such as a former manual symbol, so allocateCharacter picks a
                // fresh pool slot instead.
                if (manualCharacter != null) {
                    setManualCharacter(namespace, fontIdentifier, manualCharacter);
                } else {
                    releaseInvalid(namespace, fontIdentifier);
                }
                // Missing numeric keys default to 0, permission to "UNKNOWN", show_in_gui to false
                // and suggest_in_command to true.
                FontImage fontImage = new FontImage(
                        cache,
                        namespace,
                        fontIdentifier,
                        cache.getString("font_images." + fontIdentifier + ".path"),
                        cache.getIntOr("font_images." + fontIdentifier + ".y_position", 0),
                        cache.getIntOr("font_images." + fontIdentifier + ".scale_ratio", 0),
                        cache.getStringOr("font_images." + fontIdentifier + ".permission", "UNKNOWN"),
                        cache.getBooleanOr("font_images." + fontIdentifier + ".show_in_gui", false),
                        cache.getBooleanOr("font_images." + fontIdentifier + ".suggest_in_command", true)
                );
                // Invalid images are not indexed, but any cache change made above for them stays
                // and is saved at the end.
                if (fontImage.invalid) {
                    continue;
                }

                // Returns the cached string for the key, which after the step above is the manual
                // character or a pool character.
                String symbol = allocateCharacter(namespace, fontIdentifier);
                // The symbol passes if it is one char, or two chars that both satisfy
                // FontImage.isSurrogate; a longer string, or a two-char string failing that test,
                // is logged as an error.
                if (symbol.length() > 2 || (symbol.length() == 2 && !(FontImage.isSurrogate(symbol.charAt(0)) && FontImage.isSurrogate(symbol.charAt(1))))) {
                    //noinspection DataFlowIssue
                    symbol = allocateCharacter(namespace, fontIdentifier);
                    ConsoleLog.error("Error: font_image '" + fontIdentifier + "' has a bad symbol. Some emojis are not supported, and you can use only 1 character.\n" +
                            "Forcing usage of another unicode character.File: " + cache.getFilePath());
                }
                fontImage.setCharacter(symbol);

                // Each image is indexed by namespaced id and by id; a later image with the same
                // key replaces an earlier one.
                byNamespacedId.put(fontImage.getNamespacedID(), fontImage);
                byId.put(fontImage.getId(), fontImage);
                // Images reporting isSurrogate are stored in pairedFonts under the first char of
                // their symbol and then the second, so getAt resolves a pair with two lookups; the
                // others go into singleFonts under their first char.
                if (fontImage.isSurrogate()) {
                    char mainChar = fontImage.getCharacter(false).charAt(0);
                    char surrogatePair = fontImage.getCharacter(false).charAt(1);
                    if (!pairedFonts.containsKey(mainChar)) {
                        pairedFonts.put(mainChar, new HashMap<>());
                    }
                    pairedFonts.get(mainChar).put(surrogatePair, fontImage);
                } else {
                    singleFonts.put(fontImage.getCharacter(false).charAt(0), fontImage);
                }
            }
        }

        // After every file is loaded, placeholders of images reporting isDescent are added to
        // suggestions in byNamespacedId insertion order.
        byNamespacedId.forEach((namespacedId, fontImage) -> {
            if (fontImage.isDescent())
                suggestions.add(fontImage.getPlaceholder());
        });
        // Persists every allocation and manual character written during this load.
        saveCache();
    }

    /**
     * Returns the cached integer for the key, or stores and returns the smallest non-negative
     * integer not already used as a cache value; an empty cache yields 0. For example, cached
     * values 0, 1 and 3 yield 2. The descending sort only reorders the copy and does not change
     * which values are present.
     */
    private int allocateIndex(String namespace, String fontIdentifier) {
        if (cache.contains(namespace + ":" + fontIdentifier)) {
            return cache.getInt(namespace + ":" + fontIdentifier);
        } else {
            Map<String, Object> mp = cache.getValues(false);
            if (mp != null && mp.size() != 0) {
                mp = mp.entrySet()
                        .stream().sorted(Map.Entry.<String, Object>comparingByValue(Collections.reverseOrder()))
                        .collect(
                                Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (e1, e2) -> e1, LinkedHashMap::new)
                        );
                int allocatedIndex = -1;
                for (int i = 0; i < Integer.MAX_VALUE; i++) {
                    if (!mp.containsValue(i)) {
                        allocatedIndex = i;
                        break;
                    }
                }

                cache.set(namespace + ":" + fontIdentifier, allocatedIndex);
                return allocatedIndex;
            } else {
                cache.set(namespace + ":" + fontIdentifier, 0);
                return 0;
            }
        }
    }

    /**
     * Returns the cached string for the key if present. Otherwise it maps each cached value that
     * is a pool character to its pool position, takes the smallest position not in use, stores
     * that character under the key and returns it. If the cache holds the characters at positions
     * 0, 1 and 3, the new key gets position 2. Cached values not found in the pool, such as manual
     * symbols, reserve nothing.
     */
    private String allocateCharacter(String namespace, String fontIdentifier) {
        if (cache.contains(namespace + ":" + fontIdentifier)) {
            return cache.getString(namespace + ":" + fontIdentifier);
        } else {
            Map<String, Object> mp = cache.getValues(false);
            if (mp != null && mp.size() != 0) {
                Map<String, Integer> mcp = new HashMap<>();
                for (Map.Entry<String, Object> set : mp.entrySet()) {
                    String k = set.getKey();
                    Object vo = set.getValue();
                    for (int i = 0; i < availableChars.size(); i++) {
                        if (availableChars.get(i).toString().equals(vo)) {
                            mcp.put(k, i);
                            break;
                        }
                    }
                }

                // Sorting by descending position only reorders entries; containsValue below checks
                // presence, so the chosen slot does not depend on it.
                mcp = mcp.entrySet()
                        .stream().sorted(Map.Entry.<String, Integer>comparingByValue(Collections.reverseOrder()))
                        .collect(
                                Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (e1, e2) -> e1, LinkedHashMap::new)
                        );
                int allocatedIndex = -1;
                for (int i = 0; i < Integer.MAX_VALUE; i++) {
                    if (!mcp.containsValue(i)) {
                        allocatedIndex = i;
                        break;
                    }
                }

                // When every pool position is taken, allocatedIndex equals the pool size (6608)
                // and get throws IndexOutOfBoundsException.
                String charFormat = availableChars.get(allocatedIndex).toString();
                // Writing the choice immediately makes it count as used for the next image
                // allocated during the same load.
                cache.set(namespace + ":" + fontIdentifier, charFormat);
                return charFormat;
            } else {
                // With an empty cache the first pool character is assigned.
                String charFormat = availableChars.get(0).toString();
                cache.set(namespace + ":" + fontIdentifier, charFormat);
                return charFormat;
            }
        }
    }

    /**
     * Replaces any cache value for the key with the given string, which may lie outside the pool.
     */
    public void setManualCharacter(String namespace, String fontIdentifier, String character) {
        if (cache.contains(namespace + ":" + fontIdentifier))
            cache.remove(namespace + ":" + fontIdentifier);
        cache.set(namespace + ":" + fontIdentifier, character);
    }

    /**
     * Keeps the entry when its stored string equals a pool character and removes it otherwise; a
     * key with no entry is left as it is.
     */
    public void releaseInvalid(String namespace, String fontIdentifier) {
        if (cache.contains(namespace + ":" + fontIdentifier)) {
            String toRemove = cache.getString(namespace + ":" + fontIdentifier);
            for (int i = 0; i < availableChars.size(); i++) {
                if (availableChars.get(i).toString().equals(toRemove)) {
                    return;
                }
            }
            cache.remove(namespace + ":" + fontIdentifier);
        }
    }

    private void clearEntry(String charSlot) {
        cache.set(charSlot, null);
    }

    private void saveCache() {
        cache.save();
    }

    /**
     * Counts the top-level cache keys, returning 0 when the key list is null or empty.
     */
    public int countCachedEntries() {
        List<String> mp = cache.getChildKeys("");
        if (mp != null && mp.size() != 0) {
            return mp.size();
        } else {
            return 0;
        }
    }

    /**
     * Reads every top-level cache key as an int and returns the largest; with no keys
     * Collections.max throws NoSuchElementException.
     */
    private int maxCachedIndex() {
        List<Integer> mp = new ArrayList<>();
        List<String> keys = cache.getChildKeys("");
        Iterator<String> it = keys.iterator();
        String key;
        while (it.hasNext()) {
            key = it.next();
            mp.add(cache.getInt(key));
        }

        return Collections.max(mp);
    }

    /**
     * Assignable characters in pool order; a character's list position is its slot number.
     */
    public final List<Character> availableChars;
    /**
     * Placeholders offered as suggestions, filled at the end of loadFromConfigs.
     */
    public final List<String> suggestions = new ArrayList<>();
    /**
     * Keyed by namespaced id, in the order that files and images were loaded.
     */
    public final LinkedHashMap<String, FontImage> byNamespacedId = new LinkedHashMap<>();
    public final HashMap<String, FontImage> byId = new HashMap<>();
    /**
     * First char of a paired symbol, then its second char, to the image.
     */
    private final HashMapPrimitive<Character, HashMap<Character, FontImage>> pairedFonts = new HashMapPrimitive<>();
    /**
     * Single-char symbols to their image.
     */
    private final HashMapPrimitive<Character, FontImage> singleFonts = new HashMapPrimitive<>();
    public final ConfigAccessor cache;

    /**
     * Lower-cases the argument and strips every colon before looking up byId, so "MyPack:Icon" is
     * looked up as "mypackicon"; returns null when absent.
     */
    public FontImage getById(String id) {
        return byId.get(id.toLowerCase().replace(":", ""));
    }

    @Nullable
    @Deprecated
    public FontImage getByCharacter(String character) {
        // Linear scan over all images comparing the full character string; returns null when none
        // matches.
        for (FontImage f : byNamespacedId.values()) {
            if (f.getCharacter(false).equals(character))
                return f;
        }
        return null;
    }

    /**
     * Turns a key such as "offset_-5" into an offset string: colons are stripped, "offset_" is
     * removed, and the rest must parse as an int. -5 reads negativeOffsets at 5 and 12 reads
     * positiveOffsets at 12; a blank key, a non-number or 0 gives null.
     */
    public String getOffsetFont(String key) {
        key = key.replace(":", "");
        if (ArgUtils.isBlank(key))
            return null;
        key = key.replace("offset_", "").replace("", "");
        int mvSize;
        try {
            mvSize = Integer.parseInt(key);
        } catch (NumberFormatException exception) {
            return null;
        }
        if (mvSize == 0)
            return null;
        if (mvSize >= 0)
            return TextUtils.positiveOffsets.get(Math.abs(mvSize));
        else
            return TextUtils.negativeOffsets.get(Math.abs(mvSize));
    }

    @Nullable
    private FontImage getSingleCharFont(char character) {
        // Chars that FontImage.isSurrogate accepts never match a single-char image, so half of a
        // pair is not taken for one.
        if (FontImage.isSurrogate(character))
            return null;
        return singleFonts.get(character);
    }

    @Nullable
    private FontImage getPairedFont(char character, char surrogate) {
        HashMap<Character, FontImage> bucket = pairedFonts.get(character);
        if (bucket == null)
            return null;
        return bucket.get(surrogate);
    }

    /**
     * Resolves the image at a text position: a char in 0xD7FC..0xDFFF followed by another char in
     * that range is looked up as a pair, one at the very end of the text gives null, and anything
     * else falls back to the single-char map. The position must be a valid index, since charAt
     * throws otherwise.
     */
    @Nullable
    public FontImage getAt(String text, int position) {
        char character = text.charAt(position);
        if (character >= 0xD7FC && character <= 0xDFFF) { // surrogate pair char
            if ((position + 1) > text.length() - 1) {
                return null; // not existing surrogate
            }
            char surrogate = text.charAt(position + 1);
            if (surrogate >= 0xD7FC && surrogate <= 0xDFFF) {
                // surrogate char
                return getPairedFont(character, surrogate);
            }
        }
        return getSingleCharFont(character);
    }
}
