/*
 * Binds one bone track to its model part. Each tick it applies the clip's loop range to the shared
 * controller's frame index and renders the part at that frame's keyframe.
 */
package ia.command;

import org.bukkit.Location;

public class BoneAnimator {

    public final AnimationClip animation;
    public final BoneTrack sequence;
    public final ModelPart boneState;
    public final Keyframe firstKeyframe;

    public BoneAnimator(BoneTrack sequence, ModelPart bone) {
        this.animation = sequence.clip;
        this.sequence = sequence;
        this.boneState = bone;
        this.firstKeyframe = sequence.getKeyframe(0);
    }

    public Keyframe getKeyframe(AnimationController z) {
        return sequence.getKeyframe(z.frameIndex);
    }

    /**
     * Take loop range 10 to 30 in a 40-tick clip. Reaching frame 11 jumps back to 10 and sets
     * wrapped, and any frame past 30 jumps to 10. When finishing, the first call only clears
     * wrapped. Frames then run to the last one and wrap to 0, and the first frame below 10 stops
     * the clip and fires onFinish. Clips without a range stop at once. The frame change is shared,
     * so later bones in the same tick see it.
     */
    public void applyLoopLogic(AnimationController z) {
        if(animation.hasLoopRange()) {
            if(z.finishing) {
                if(z.wrapped) {
                    z.wrapped = false;
                } else {
                    if (z.frameIndex >= 0 && z.frameIndex < animation.loopRange.start) {
                        z.stopAndFinish(true, true);
                        return;
                    }
                }
            } else {
                if(z.frameIndex > animation.loopRange.end) {
                    z.wrapped = true;
                    z.frameIndex = animation.loopRange.start;
                } else if (z.frameIndex > animation.loopRange.start && !z.wrapped) {
                    z.wrapped = true;
                    z.frameIndex = animation.loopRange.start;
                }
            }
        } else if(z.finishing) {
            z.stopAndFinish(true, true);
            return;
        }
    }

    public void render(Location loc, AnimationController z) {
        renderKeyframe(loc, getKeyframe(z));
    }

    public void renderKeyframe(Location loc, Keyframe keyframe) {
        boneState.applyKeyframe(loc, firstKeyframe, keyframe);
    }

}
