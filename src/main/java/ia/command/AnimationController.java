/*
 * Drives one entity instance's animation playback tick by tick, holding the current clip, a frame
 * index that wraps and a tick counter that does not. The constructor builds a BoneAnimator list
 * for every clip of the owner's definition. Each tick walks the current clip's animators and
 * handles queued clips and loop counts. Each animator applies loop-range jumps and renders its
 * keyframe, and then per-frame particles go to viewers and sounds play at the entity before the
 * frame advances. play, queue and stopAndFinish are the entry points. The onFinish callback and
 * the finishing, finishCalled and wrapped flags coordinate how a clip ends with BoneAnimator.
 */
package ia.command;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.bukkit.Location;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AnimationController {

    public final CustomEntityInstance owner;
    /**
     * Each clip of the owner's definition maps to its animators. currentBones is only ever
     * assigned one of these lists.
     */
    private Map<AnimationClip, List<BoneAnimator>> boneMap;
    @Nullable
    public AnimationClip currentAnimation;
    public List<BoneAnimator> currentBones;
    /**
     * The clip to switch to once loopsLeft is used up and canTransitionTo allows it. It is also
     * reused to restart the current clip while loops remain.
     */
    public AnimationClip queuedAnimation;

    @Nullable
    private Runnable onFinish;
    public boolean running;
    private int loopsLeft;
    public int frameIndex;
    public long tickCount;
    /**
     * BoneAnimator sets this when it jumps the frame back to the loop range start. While
     * finishing, it lets one pass through before the stop check applies.
     */
    public boolean wrapped;
    /**
     * loadBones raises this flag. The next tick or updateBones clears it and returns before
     * touching any bone, so no bone renders in the same pass that swapped the clip.
     */
    AtomicBoolean needsReset = new AtomicBoolean(false);
    boolean finishing;
    /**
     * Keeps onFinish from running twice within one tick. tick clears it on entry.
     */
    boolean finishCalled = false;

    public AnimationController(CustomEntityInstance owner, @NotNull AnimationClip clip) {
        this.owner = owner;
        this.currentAnimation = clip;
        owner.buildParts();
        buildBoneMap();
        // buildBoneMap already ran loadBones, so this second call only repeats the frame reset and
        // raises needsReset again.
        loadBones();
        running = true;
    }

    private void buildBoneMap() {
        boneMap = Collections.synchronizedMap(new HashMap<>());
        owner.getDefinition().animationsByName.forEach((n, a) -> {
            this.boneMap.put(a, a.createTracks(owner));
        });
        loadBones();
    }

    public void tick() {
        // Cleared every tick, so a finished non-looping clip runs onFinish at most once per tick,
        // not once per bone.
        finishCalled = false;
        if(currentBones == null) return;
        owner.updateRotations();
        Location loc = owner.getLocation();

        // The checks inside the loop run per bone. If a callback resets or swaps the clip
        // mid-walk, the loop returns at the next bone.
        final int size = currentBones.size();
        for(int i = 0; i < size; ++i) {
            if(needsReset.get() || currentAnimation == null) {
                needsReset.set(false);
                return;
            }
            if(currentBones.size() == 0) return;
            // onFinish runs before playQueued because play is then given a null callback, which
            // replaces it.
            if(queuedAnimation != null && loopsLeft <= 0 && canTransitionTo(queuedAnimation)) {
                if(onFinish != null) {
                    onFinish.run();
                }
                playQueued();
                return;
            }

            // On the last frame (frame 19 of a 20-tick clip) the remaining loop count drops. While
            // it stays above zero, the same clip is queued again and restarted from frame 0.
            if(frameIndex + 1 >= currentAnimation.lengthTicks) {
                loopsLeft--;
                if(loopsLeft > 0) {
                    queuedAnimation = currentAnimation;
                    playQueued();
                    return;
                }
            }
            BoneAnimator boneAnimator = currentBones.get(i);
            // A clip not marked looping whose tick count has reached its ticks stops running and
            // fires onFinish. The bone still renders below.
            if(!finishCalled && !currentAnimation.looping && isLoopDone()) {
                running = false;
                if(onFinish != null) {
                    onFinish.run();
                    finishCalled = true;
                }
            } else if(running) {
                boneAnimator.applyLoopLogic(this);
            }
            boneAnimator.render(loc, this);
            // soundEvents holds one particle list per frame. For each viewer, only the first
            // effect whose locator is this bone spawns, at the bone's world position and only for
            // that viewer.
            if(currentAnimation != null && frameIndex < currentAnimation.soundEvents.size()) {
                List<ParticleEffect> particleEffects = currentAnimation.soundEvents.get(frameIndex);
                if(particleEffects.size() > 0) {
                    List<PlayerTracker> viewers = owner.getViewers();
                    if(viewers.size() > 0) {
                        double[] bonePos = boneAnimator.boneState.worldPosition.toArray();
                        for(int x = 0; x < viewers.size(); ++x) {
                            PlayerTracker pt = viewers.get(x);
                            for(ParticleEffect particle : particleEffects) {
                                if(boneAnimator.boneState.bone.equals(particle.locator)) {
                                    particle.spawnFor(pt.player, bonePos[0], bonePos[1], bonePos[2]);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        // fxEvents holds one sound list per frame. These play at the entity location once per
        // tick, not once per bone.
        if(currentAnimation != null && currentAnimation.hasFxEvents() && frameIndex < currentAnimation.fxEvents.size()) {
            for(SoundEffect effect : currentAnimation.fxEvents.get(frameIndex)) {
                effect.applyAt(loc);
            }
        }
        advanceFrame();
    }

    /**
     * Re-renders the current frame for every bone without advancing, handling loops or emitting
     * effects. It uses the same reset guard as tick.
     */
    public void updateBones() {
        owner.updateRotations();
        Location loc = owner.getLocation();

        final int size = currentBones.size();
        for(int i = 0; i < size; ++i) {
            if(needsReset.get() || currentAnimation == null) {
                needsReset.set(false);
                return;
            }
            if(currentBones.size() == 0) return;

            BoneAnimator boneAnimator = currentBones.get(i);
            boneAnimator.render(loc, this);
        }
    }

    public void stop() {
        running = false;
    }

    /**
     * skipCall stops playback at once. Either way, finishing makes BoneAnimator end the clip, and
     * hardStop fires onFinish now unless it already ran this tick.
     */
    public void stopAndFinish(boolean hardStop, boolean skipCall) {
        if(skipCall) {
            stop();
        }
        finishing = true;
        if(hardStop && !finishCalled) {
            if(onFinish != null) {
                onFinish.run();
                finishCalled = true;
            }
        }
    }

    private void advanceFrame() {
        if(currentAnimation == null) return;
        tickCount++;
        // Wraps after the last frame: with lengthTicks 20, frame 19 becomes 0. tickCount keeps
        // counting across wraps, and isLoopDone measures that.
        if(frameIndex + 1 > currentAnimation.lengthTicks - 1) {
            frameIndex = 0;
        } else {
            frameIndex++;
        }
    }

    /**
     * Restarts from frame 0 with the given loop count. Replaying the current clip only resets
     * poses and counters. A new clip loads its bones and ticks once; if bones were found, that
     * tick only consumes needsReset.
     */
    public void play(AnimationClip clip, int loops, @Nullable Runnable onAnimComplete) {
        this.frameIndex = 0;
        this.running = true;
        this.loopsLeft = loops;

        if(this.currentAnimation == clip) {
            reset();
        } else {
            currentAnimation = clip;
            loadBones();
            tick();
        }
        currentAnimation = clip;
        // The callback is assigned after that tick, so the tick never runs the new one.
        this.onFinish = onAnimComplete;
    }

    /**
     * The queue is cleared before play, so the tick inside play cannot find the clip still queued
     * and start it again. The remaining loopsLeft carries over.
     */
    private void playQueued() {
        if(queuedAnimation == null) return;
        AnimationClip temp = this.queuedAnimation;
        this.queuedAnimation = null;
        play(temp, this.loopsLeft,null);
    }

    public void clearQueue() {
        queuedAnimation = null;
    }

    /**
     * With nothing running, the clip starts now. Otherwise tick picks it up once the transition
     * rules allow it.
     */
    public void queue(AnimationClip c) {
        this.queuedAnimation = c;
        if(!running) {
            playQueued();
        }
    }

    /**
     * currentBones stays unchanged when the clip has no entry in boneMap, which holds only the
     * definition's clips.
     */
    private void loadBones() {
        owner.unusedFlagP = false;
        List<BoneAnimator> bones = boneMap.get(currentAnimation);
        if(bones != null) {
            resetFrame(false);
            currentBones = bones;
            needsReset.set(true);
        }
    }

    /**
     * Poses are reset only if the clip has already advanced. The counters are always zeroed.
     */
    public void resetFrame(boolean clearBones) {
        if(clearBones) {
            if(currentBones != null) {
                currentBones.forEach(c -> {
                    if(tickCount > 0 || frameIndex > 0) {
                        c.boneState.resetPose();
                    }
                });
            }
        }
        owner.unusedFlagP = false;
        owner.forcedVisible = false;
        frameIndex = 0;
        tickCount = 0;
    }

    public void reset() {
        resetFrame(true);
    }

    /**
     * Counts total ticks since the last reset, not the wrapping frame index.
     */
    public boolean isLoopDone() {
        if(currentAnimation == null) return false;
        return tickCount >= currentAnimation.ticks;
    }

    /**
     * Returns false only for a looping clip whose loop is not done.
     */
    public boolean canLeave() {
        if(currentAnimation.looping && isLoopDone()) return true;
        if(!currentAnimation.looping) return true;
        return false;
    }

    public boolean canTransitionTo(AnimationClip newAnim) {
        if(currentAnimation == null) return true;
        if(isLoopDone()) {
            //A finished looping animation may switch to IDLE unless it is of type OTHER
            if(currentAnimation.looping && newAnim.type == AnimationType.IDLE) {
                return currentAnimation.type != AnimationType.OTHER;
            }
            //Otherwise allow a transition
            return true;
        }
        return currentAnimation.type == AnimationType.IDLE; //While the current loop isn't done, only idle can be left
    }

    public boolean isPlaying(String name) {
        if(currentAnimation == null) return false;
        return name.equals(currentAnimation.name);
    }

    public boolean isCurrent(AnimationClip clip) {
        if(currentAnimation == null) return false;
        return currentAnimation.equals(clip);
    }

    public String getNameOr(String other) {
        if(currentAnimation == null) return other;
        return currentAnimation.name;
    }

    /**
     * True only while a clip that is not marked looping is running.
     */
    public boolean isRunningLoop() {
        return running && currentAnimation != null && !currentAnimation.looping;
    }

    /**
     * currentBones is one of boneMap's lists, so clearing it also empties that list.
     */
    public void dispose() {
        stop();
        currentAnimation = null;
        currentBones.clear();
        boneMap.clear();
    }
}
