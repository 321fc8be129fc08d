/*
 * Pairs a clip and a model bone with that bone's ordered keyframes, which are reached only by
 * index and count; getKeyframe throws for an index outside 0 to count minus one.
 */
package ia.command;

import java.util.List;

public class BoneTrack
{
  public final AnimationClip clip;
  public final ModelBone bone;
  private final List<Keyframe> keyframes;

  public BoneTrack(AnimationClip clip, ModelBone bone, List<Keyframe> keyframes)
  {
    this.clip = clip;
    this.bone = bone;
    this.keyframes = keyframes;
  }

  public Keyframe getKeyframe(int index) {
    return this.keyframes.get(index);
  }

  public int getKeyframeCount() {
    return this.keyframes.size();
  }
}
