// Stand-in for the SpeedyMath library: fast trigonometry, here the JDK's exact functions.
package math.fast;

public class SpeedyMath {
    public static double asin(double value) {
        return Math.asin(value);
    }
}
