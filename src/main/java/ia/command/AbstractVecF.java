package ia.command;

/**
 * Three float coordinates.
 */
public abstract class AbstractVecF {

    public final float x;
    public final float y;
    public final float z;

    public AbstractVecF(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public abstract AbstractVecF copy2();
}
