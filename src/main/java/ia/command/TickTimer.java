/*
 * Stores its creation time in milliseconds and reports whether less than 50 ms, one server tick,
 * has passed since then.
 */
package ia.command;

class TickTimer {
    public long startTime = System.currentTimeMillis();

    public TickTimer() {}

    public boolean isRecent() {
        long time = System.currentTimeMillis();
        return time - this.startTime < 50; // less than one tick elapsed
    }
}
