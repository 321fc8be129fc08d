package ia.command;

/**
 * A mutable position: x, y and z.
 */
public class PositionData {
    public double x;
    public double y;
    public double z;

    public PositionData(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void set(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public PositionData copy() {
        return new PositionData(x, y, z);
    }
}
