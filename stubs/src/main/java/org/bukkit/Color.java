// Stand-in for the Bukkit/Paper server API: Color, an RGB colour (as on dyed armour and potions), with the members the plugin calls.
package org.bukkit;

public final class Color {
    private final int rgb;

    private Color(int rgb) {
        this.rgb = rgb;
    }

    /** The colour of a 0xRRGGBB value; other bits are not allowed. */
    public static Color fromRGB(int rgb) {
        if ((rgb >> 24) != 0) {
            throw new IllegalArgumentException("Extraneous data in: " + Integer.toHexString(rgb));
        }
        return new Color(rgb);
    }

    public int asRGB() { return rgb; }
    public static final Color WHITE = fromRGB(0xFFFFFF);
    public static final Color ORANGE = fromRGB(0xFFA500);
}
