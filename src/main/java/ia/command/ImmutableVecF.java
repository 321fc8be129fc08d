/*
 * Float 3D vector that adds a zero test, full and horizontal distances, and a lazily cached hash
 * code that sameValues relies on to compare vectors.
 */
package ia.command;

import org.bukkit.util.NumberConversions;
import org.jetbrains.annotations.NotNull;

public class ImmutableVecF extends AbstractVecF {

    /**
     * Set once hash holds a usable value, either after the first hashCode call or by the
     * package-private constructor that receives a hash.
     */
    private boolean hashComputed;
    private int hash;

    public ImmutableVecF(float x, float y, float z) {
        super(x, y, z);
    }

    ImmutableVecF(float x, float y, float z, int hash) {
        super(x, y, z);
        this.hash = hash;
        this.hashComputed = true;
    }

    /**
     * Float comparison treats -0.0F as equal to 0.0F, so a vector of negative zeros still counts
     * as zero.
     */
    public boolean isZero() {
        return x == 0.0F && y == 0.0F && z == 0.0F;
    }


    public double distance(@NotNull ImmutableVecF v) {
        return Math.sqrt(NumberConversions.square(this.x - v.x)
                + NumberConversions.square(y - v.y)
                + NumberConversions.square(this.z - v.z));
    }

    /**
     * Horizontal distance: y is ignored, so two points that differ only in height are 0 apart.
     */
    public double distanceXZ(@NotNull ImmutableVecF v) {
        return Math.sqrt(NumberConversions.square(this.x - v.x)
                + NumberConversions.square(z - v.z));
    }

    @Override
    public String toString() {
        return "ImmutableVecF{" +
                "x=" + x +
                ", y=" + y +
                ", z=" + z +
                '}';
    }

    public ImmutableVecF copy() {
        return new ImmutableVecF(x, y, z, this.hash);
    }

    @Override
    public int hashCode() {
        if (hashComputed) {
            return hash;
        }
        // Each float widens to double and its 64 bits fold into 32; for (0,0,0) every term is 0,
        // giving 7*79*79*79 = 3451273.
        hash = 7;
        hash = 79 * hash + (int) (Double.doubleToLongBits(this.x) ^ (Double.doubleToLongBits(this.x) >>> 32));
        hash = 79 * hash + (int) (Double.doubleToLongBits(this.y) ^ (Double.doubleToLongBits(this.y) >>> 32));
        hash = 79 * hash + (int) (Double.doubleToLongBits(this.z) ^ (Double.doubleToLongBits(this.z) >>> 32));
        hashComputed = true;

        return hash;
    }

    /**
     * Equal hash codes count as equal values; cached hashes are compared directly when both exist,
     * otherwise hashCode computes them.
     */
    public boolean sameValues(ImmutableVecF other) {
        if (this == other) return true;

        if (hashComputed && other.hashComputed) return hash == other.hash;

        return this.hashCode() == other.hashCode();
    }

    @Override
    public AbstractVecF copy2() {
        return copy();
    }
}
