// Stand-in for the Bukkit/Paper server API: BoundingBox, an axis-aligned box, with the members the plugin calls.
package org.bukkit.util;

public class BoundingBox {
    private double minX, minY, minZ, maxX, maxY, maxZ;

    public BoundingBox(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    public double getMinX() { return minX; }
    public double getMinY() { return minY; }
    public double getMinZ() { return minZ; }
    public double getMaxX() { return maxX; }
    public double getMaxY() { return maxY; }
    public double getMaxZ() { return maxZ; }

    /** Moves the box by the given amounts; returns this box. */
    public BoundingBox shift(double x, double y, double z) {
        minX += x; maxX += x;
        minY += y; maxY += y;
        minZ += z; maxZ += z;
        return this;
    }

    /** Grows every side by the amount (shrinks for a negative amount, never past the centre); returns this box. */
    public BoundingBox expand(double amount) {
        minX = shrinkMin(minX, maxX, amount); maxX = shrinkMax(minX, maxX, amount);
        minY = shrinkMin(minY, maxY, amount); maxY = shrinkMax(minY, maxY, amount);
        minZ = shrinkMin(minZ, maxZ, amount); maxZ = shrinkMax(minZ, maxZ, amount);
        return this;
    }

    private static double shrinkMin(double min, double max, double amount) {
        double v = min - amount;
        return amount < 0 && v > (min + max) / 2 ? (min + max) / 2 : v;
    }

    private static double shrinkMax(double min, double max, double amount) {
        double v = max + amount;
        return v < min ? min : v;
    }

    public boolean contains(BoundingBox other) {
        return other.minX >= minX && other.maxX <= maxX && other.minY >= minY && other.maxY <= maxY && other.minZ >= minZ && other.maxZ <= maxZ;
    }

    public boolean contains(double x, double y, double z) {
        return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ;
    }
}
