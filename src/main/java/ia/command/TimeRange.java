/*
 * Immutable start and end pair, which AnimationClip uses for a loop window in ticks.
 */
package ia.command;

public class TimeRange
{
  public final int start;
  public final int end;

  public TimeRange(int start, int end)
  {
    this.start = start;
    this.end = end;
  }
}
