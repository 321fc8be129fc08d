package ia.command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The sounds a placed custom block plays when placed, dug, stepped on, hit and fallen on.
 */
public class SoundSet {
    final PlaceableBlock block;
    public SoundEffect2 placeSounds = new SoundEffect2(null, null);
    public SoundEffect2 digSounds = new SoundEffect2(null, null);
    public SoundEffect2 stepSounds = new SoundEffect2(null, null);
    public SoundEffect2 swingSounds = new SoundEffect2(null, null);
    public SoundEffect2 fallSounds = new SoundEffect2(null, null);

    public SoundSet(PlaceableBlock block) {
        this.block = block;
    }

    private static SoundEffect2 create(String soundName, float volume, float pitch) {
        SoundEffect2 sound = new SoundEffect2(soundName, null);
        sound.setVolume(volume);
        sound.setPitch(pitch);
        return sound;
    }

    public void playPlaceSound(String soundName, float volume, float pitch) {
        placeSounds = create(soundName, volume, pitch);
    }

    public void setPlaceSound(String soundName, float volume, float pitch) {
        placeSounds = create(soundName, volume, pitch);
    }

    public void playBreakSound(String soundName, float volume, float pitch) {
        digSounds = create(soundName, volume, pitch);
    }

    public void playStepSound(String soundName, float volume, float pitch) {
        stepSounds = create(soundName, volume, pitch);
    }

    public void playHitSound(String soundName, float volume, float pitch) {
        swingSounds = create(soundName, volume, pitch);
    }

    public void playFallSound(String soundName, float volume, float pitch) {
        fallSounds = create(soundName, volume, pitch);
    }

    /**
     * The configured sounds only.
     */
    public Collection<SoundEffect2> getSounds() {
        List<SoundEffect2> sounds = new ArrayList<>();
        for (SoundEffect2 sound : List.of(placeSounds, digSounds, stepSounds, swingSounds, fallSounds)) {
            if (sound.hasSound())
                sounds.add(sound);
        }
        return sounds;
    }
}
