/*
 * Holds one named animation clip of a model: its play mode, category, length in ticks at 20 per
 * second, an optional loop window, per-bone keyframe tracks, effect event lists and a set of
 * boolean flags. The constructor converts seconds to ticks. setTracks and setEvents must be called
 * before createTracks or the has...Events checks, because those fields start null. createTracks
 * pairs each BoneTrack with the matching bone instance of a CustomEntityInstance, giving the
 * animators that play the clip.
 */
package ia.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class AnimationClip
{
  public final String name;
  public final String playMode;
  public final AnimationType type;
  public final boolean looping;
  public final long ticks;
  public final int lengthTicks;
  /**
   * Loop window in ticks; it is null unless the clip loops and both bounds are positive.
   */
  @Nullable
  public final TimeRange loopRange;
  private List<BoneTrack> tracks;
  public LinkedList<List<SoundEffect>> fxEvents;
  public LinkedList<List<ParticleEffect>> soundEvents;
  public boolean hideHead = false;
  public boolean hideBody = false;
  public boolean hideArms = false;
  public boolean interpolate = true;
  public boolean fadeIn = true;
  public boolean fadeOut = true;
  public boolean mirror = true;
  public boolean reset = true;

  public AnimationClip(String name, String playMode, boolean interpolate, String type, double length, double loopStart, double loopStop) {
    this.name = name;
    this.playMode = playMode;
    this.interpolate = interpolate;
    // Only the exact play mode "loop" turns looping on; any other text, including a different
    // letter case, leaves it off.
    this.looping = playMode.equals("loop");
    // With no explicit type, the clip name itself is matched against the category labels, so a
    // clip called "walk" becomes WALK and an unknown name falls back to OTHER.
    if (type == null)
      this.type = AnimationType.fromString(name);
    else {
      this.type = AnimationType.fromString(type);
    }
    // Seconds to ticks, rounded up
    double d = length * 20.0D;
    // Any fractional tick rounds up: 1.23 s gives 24.6, which becomes 25 ticks, while exactly 1.0
    // s stays 20.
    if (d - (int)d > 0.0D) d = (int)d + 1;
    this.ticks = ((long)d);
    this.lengthTicks = ((int)this.ticks);

    // -1 marks an unset loop bound; the bounds are truncated, not rounded, so 0.5 s gives tick 10
    // and 1.26 s gives tick 25.
    int i = -1;
    int j = -1;
    if (this.looping) {
      if (loopStart > 0.0D)
        i = (int)(loopStart * 20.0D);
      if (loopStop > 0.0D) {
        j = (int)(loopStop * 20.0D);
      }

    }

    // A loop starting at 0 s leaves i at -1, so it yields no range and hasLoopRange reports false.
    if ((this.looping) && (i > 0) && (j > 0))
      this.loopRange = new TimeRange(i, j);
    else
      this.loopRange = null;
  }

  /**
   * Writes the same three hide fields as setHiddenParts, in the order helmet, main hand, off hand.
   */
  public void setHiddenEquipment(boolean helmet, boolean mainHand, boolean offHand) {
    this.hideHead = helmet;
    this.hideBody = mainHand;
    this.hideArms = offHand;
  }

  /**
   * Stores into the interpolate field, which setInterpolate also writes.
   */
  public void setCanPlayerMove(boolean canPlayerMove) {
    this.interpolate = canPlayerMove;
  }

  /**
   * Whether sneaking, taking damage, dealing damage or being in the air stops the emote.
   */
  public void setCancelConditions(boolean sneak, boolean takeDamage, boolean dealDamage, boolean inAir) {
    // The four conditions go into the fadeIn, fadeOut, mirror and reset fields shared with
    // setFlags, so whichever of the two methods runs last decides their values.
    this.fadeIn = sneak;
    this.fadeOut = takeDamage;
    this.mirror = dealDamage;
    this.reset = inAir;
  }

  /**
   * One BoneAnimator per bone track, bound to the entity's bone instance by bone id, in a
   * synchronized list. setTracks must have been called first.
   */
  public List<BoneAnimator> createTracks(CustomEntityInstance entity)
  {
    // Each call builds a fresh list in track order, looking up each bone instance by the track
    // bone's id.
    List localList = Collections.synchronizedList(new ArrayList());
    for (int i = 0; i < this.tracks.size(); i++) {
      BoneTrack localBoneTrack = this.tracks.get(i);
      localList.add(new BoneAnimator(localBoneTrack, entity.getPart(localBoneTrack.bone.getId())));
    }

    return localList;
  }

  public void setTracks(List<BoneTrack> tracks) {
    this.tracks = tracks;
  }

  public void setEvents(LinkedList<List<SoundEffect>> fxEvents, LinkedList<List<ParticleEffect>> soundEvents) {
    this.fxEvents = fxEvents;
    this.soundEvents = soundEvents;
  }

  public boolean hasSoundEvents() {
    // Throws if setEvents was never called, because the event lists start null; hasFxEvents below
    // behaves the same.
    return !this.soundEvents.isEmpty();
  }

  public boolean hasFxEvents() {
    return !this.fxEvents.isEmpty();
  }

  public boolean hasLoopRange() {
    return this.loopRange != null;
  }

  public void setHiddenParts(boolean hideHead, boolean hideBody, boolean hideArms) {
    this.hideHead = hideHead;
    this.hideBody = hideBody;
    this.hideArms = hideArms;
  }

  public void setInterpolate(boolean interpolate) {
    this.interpolate = interpolate;
  }

  public void setFlags(boolean fadeIn, boolean fadeOut, boolean mirror, boolean reset) {
    this.fadeIn = fadeIn;
    this.fadeOut = fadeOut;
    this.mirror = mirror;
    this.reset = reset;
  }
}
