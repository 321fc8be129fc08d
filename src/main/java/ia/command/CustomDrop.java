package ia.command;

/**
 * One blockstate model variant of a placed custom block: the model and its weight, rotation and
 * uvlock, each null when the config leaves it out.
 */
public class CustomDrop {
    public final String model;
    public final Integer weight;
    public final Integer x;
    public final Integer y;
    public final Boolean uvlock;

    public CustomDrop(String model, Integer weight, Integer x, Integer y, Boolean uvlock) {
        this.model = model;
        this.weight = weight;
        this.x = x;
        this.y = y;
        this.uvlock = uvlock;
    }
}
