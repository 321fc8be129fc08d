/*
 * Model variant that puts player-part bones first and names its animations by the path after
 * /.player_advanced_animations.
 */
package ia.command;

public class PlayerAdvancedModel extends CustomModel {
    public PlayerAdvancedModel(String n, String i) {
        super(n, i);
        this.reorderHeadFirst = true;
    }

    @Override
    public String getAnimationFilePath(String relPath) {
        return ArgUtils.removeExtension(ArgUtils.substringAfter(ArgUtils.normalizePath(relPath), "/.player_advanced_animations"));
    }
}
