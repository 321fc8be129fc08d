/*
 * Plays a named sound in the master category, at the stored volume and pitch, for players in the
 * location's world within 64 blocks.
 */
package ia.command;

import org.bukkit.Location;
import org.bukkit.SoundCategory;
import org.bukkit.entity.Player;

public class SoundEffect extends LocationAction {

    public String soundName;
    public float volume, pitch;
    public SoundEffect(String name, float volume, float pitch) {
        this.soundName = name;
        this.volume = volume;
        this.pitch = pitch;
    }

    @Override
    public void applyAt(Location l) {
        for(Player player : l.getWorld().getPlayers()) {
            if(l.distance(player.getLocation()) < 64) {
                player.playSound(l, soundName, SoundCategory.MASTER ,volume, pitch);
            }
        }
    }
}
