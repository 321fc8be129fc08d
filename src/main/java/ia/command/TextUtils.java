package ia.command;

import java.awt.Color;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.ChatColor;

/**
 * Pixel-offset text. Moves text and font-image glyphs sideways in inventory titles, chat and the
 * action bar using the characters of the plugin's space font.
 * <p>
 * The space font uses U+F800..U+F82F, the range that FontImageManager keeps out of its glyph pool.
 * Each character moves the cursor by a power of two: U+F801 + k moves it by -2^k pixels and
 * U+F821 + k by +2^k pixels, for k = 0..10 (1 to 1024 pixels). U+F800 and U+F820 move it by 0;
 * they mark the start and the end of a HUD line (see {@link #markers}). The resource pack's
 * default font maps these characters with a "space" provider that has exactly these advances.
 * A generator can read the table from the maps below: every one-character value in
 * positiveOffsets and negativeOffsets is one glyph of the font, and its key is the glyph's width
 * in pixels.
 */
public final class TextUtils {
    /** The -1 pixel glyph. The -2^k glyph is this char + k. */
    private static final char NEGATIVE_FIRST = '\uF801';
    /** The +1 pixel glyph. The +2^k glyph is this char + k. */
    private static final char POSITIVE_FIRST = '\uF821';
    /** One glyph for each of 2^0 .. 2^10 pixels, for each sign. */
    private static final int GLYPH_COUNT = 11;
    private static final int LARGEST_GLYPH = 1 << (GLYPH_COUNT - 1);
    /** Every width from 0 to 2047 is the sum of distinct glyphs, so the maps cover 0..2047. */
    private static final int TABLE_SIZE = 1 << GLYPH_COUNT;

    /**
     * Width in pixels -> the text that moves the cursor right by that much (0..2047; 0 maps to
     * ""). Used for the ":offset_N:" font placeholders and for blank spacers.
     */
    public static final Map<Integer, String> positiveOffsets = buildTable(1);
    /** Width in pixels -> the text that moves the cursor left by that much (0..2047). */
    public static final Map<Integer, String> negativeOffsets = buildTable(-1);
    /**
     * The two zero-width characters around every HUD line: index 0 opens it and index 1 closes
     * it. The packet listeners look for index 1 to tell the plugin's own action-bar text from the
     * messages of the game and of other plugins.
     */
    public static final List<String> markers = List.of("\uF800", "\uF820");

    private TextUtils() {
    }

    /**
     * Draws text moved px pixels to the right (left when negative) without moving anything that
     * follows: the cursor moves by px, the text is written, and the cursor moves back by px. For
     * example offset(glyph, -16) draws the glyph 16 pixels to the left, and the next text starts
     * where it would start after the unmoved glyph.
     */
    public static String offset(String text, int px) {
        if (px == 0)
            return text;
        return advance(px) + text + advance(-px);
    }

    /**
     * Appends a blank px pixels wide (moves the cursor back when px is negative). For example
     * spaces("", 12) is an invisible text as wide as a 12 pixel image.
     */
    public static String spaces(String text, int px) {
        return text + advance(px);
    }

    /**
     * Finishes a HUD line. The elements are laid out from the line's origin, so the line is moved
     * right by halfWidth (half its total width): the action bar centres the text, which then
     * starts at the middle of the screen. The result is wrapped in the HUD markers. An empty line
     * stays empty, so nothing is sent for it.
     */
    public static String formatWithWidth(String text, int halfWidth) {
        if (text.isEmpty())
            return text;
        return markers.get(0) + offset(text, halfWidth) + markers.get(1);
    }

    /**
     * Colours a font-image glyph. The int is an RGB colour and its top byte is ignored, so -1
     * (0xFFFFFFFF) is white, which draws the glyph in its texture's own colours instead of tinted
     * by the colour of the text before it.
     */
    public static String format(String glyph, int rgb) {
        return ChatColor.of(new Color(rgb)) + glyph;
    }

    /**
     * The space-font characters that move the cursor by px pixels: from the largest glyph down,
     * repeating the 1024 pixel glyph for widths of 2048 and more.
     */
    private static String advance(int px) {
        char first = px < 0 ? NEGATIVE_FIRST : POSITIVE_FIRST;
        long left = Math.abs((long) px);
        StringBuilder sb = new StringBuilder();
        while (left >= LARGEST_GLYPH) {
            sb.append((char) (first + GLYPH_COUNT - 1));
            left -= LARGEST_GLYPH;
        }
        for (int k = GLYPH_COUNT - 2; k >= 0; k--) {
            if ((left & (1L << k)) != 0)
                sb.append((char) (first + k));
        }
        return sb.toString();
    }

    private static Map<Integer, String> buildTable(int sign) {
        Map<Integer, String> table = new HashMap<>();
        for (int px = 0; px < TABLE_SIZE; px++)
            table.put(px, advance(sign * px));
        return Collections.unmodifiableMap(table);
    }
}
