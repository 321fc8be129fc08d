// Stand-in for the Minecraft server internals: MathHelper, math helpers, with the members the plugin calls.
package net.minecraft.util;

public class MathHelper {
    /** The floor of the value. */
    public static int a(double value) { return (int) Math.floor(value); }
    /** The value clamped to min..max. */
    public static float a(float value, float min, float max) { return Math.max(min, Math.min(max, value)); }
    /** The shortest turn in degrees from one angle to another, in -180..180. */
    public static float c(float from, float to) { float d = (to - from) % 360.0f; if (d >= 180.0f) d -= 360.0f; if (d < -180.0f) d += 360.0f; return d; }
    /** The angle turned from one toward another by at most the step. */
    public static float c(float from, float to, float step) { return from + a(c(from, to), -step, step); }
    /** The arc tangent of y over x. */
    public static double d(double y, double x) { return Math.atan2(y, x); }
}
