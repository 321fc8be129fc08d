/*
 * Item behaviour of the "music_disc" type that holds the sound key and sound file for the item.
 */
package ia.command;

public class MusicDisc extends BaseBehavior {
  public static final String TYPE = "music_disc";

  public final String soundKey;
  public final String soundFile;

  public MusicDisc(CustomItem customItem, String soundKey, String soundFile) {
    super(customItem);
    this.soundKey = soundKey;
    this.soundFile = soundFile;
  }
}
