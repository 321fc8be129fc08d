package ia.command;

/**
 * Built on every load and unregistered on reload.
 */
public class FrameHudFactory implements Lifecycle {

    public static FrameHudFactory create() {
        return new FrameHudFactory();
    }
}
