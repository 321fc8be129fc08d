/*
 * Forwards light changes for the block at the given location to the block handler obtained from
 * SoundMapper.
 */
package ia.command;

import org.bukkit.Location;

public class NativeLightBackend implements LightBackend {

	@Override
	public void setLightLevel(Location loc, int level) {
		SoundMapper.getBlockHandler().setLightLevel(loc.getBlock(), level);
	}

	@Override
	public void removeLight(Location loc) {
		SoundMapper.getBlockHandler().removeLight(loc.getBlock());
	}

}
