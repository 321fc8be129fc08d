/*
 * Sets or removes light at a location; create tries the native implementation and, if building it
 * throws anything, logs the error and returns a backend that ignores all calls.
 */
package ia.command;

import org.bukkit.Location;

public interface LightBackend {

	void setLightLevel(Location loc, int level);

	void removeLight(Location loc);

   public static LightBackend create() {
    try {
        return new NativeLightBackend();
    } catch (Throwable t) {
        ConsoleLog.error("Failed to initialize built-in lights implementation.", t);
    }
    return new NoOpLightBackend();
}

}
