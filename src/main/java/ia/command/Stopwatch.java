package ia.command;

/**
 * Measures the time since it was created, on System.nanoTime().
 */
public class Stopwatch {
    private final long start = now();

    /** System.nanoTime(), so results compare with it. */
    public static long now() {
        return System.nanoTime();
    }

    public long elapsedMillis() {
        return (now() - start) / 1_000_000L;
    }
}
