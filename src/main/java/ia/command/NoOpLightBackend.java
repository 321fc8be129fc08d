/*
 * Ignores every light request; LightBackend.create returns it when the native backend cannot be
 * built.
 */
package ia.command;

import org.bukkit.Location;

public class NoOpLightBackend implements LightBackend {

	@Override
	public void setLightLevel(Location loc, int level) {
		// No-Op
	}

	@Override
	public void removeLight(Location loc) {
		// No-Op
	}

}
