package ia.command;

/**
 * The hitbox of a furniture item.
 */
public class Hitbox {

    public final CustomItem item;

    public Hitbox(CustomItem item) {
        this.item = item;
    }
}
