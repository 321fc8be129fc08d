/*
 * Holds seat settings for a sittable furniture item: its seat height and whether riders may
 * dismount, plus a deprecated legacy flag stored alongside. All three are fixed at construction
 * and only read afterwards.
 */
package ia.command;

public class SittableFurniture extends BaseBehavior {
    public static final String SIT_KEY = "furniture_sit";
    final double seatHeight;
    final boolean dismountable;
    @Deprecated
    final boolean legacy;

    public SittableFurniture(CustomItem customItem, double seatHeight, boolean dismountable, boolean legacy) {
        super(customItem);
        this.seatHeight = seatHeight;
        this.dismountable = dismountable;
        this.legacy = legacy;
    }

    public double getSeatHeight() {
        return this.seatHeight;
    }

    public boolean isDismountable() {
        return this.dismountable;
    }
}
