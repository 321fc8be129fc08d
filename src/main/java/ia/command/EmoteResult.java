/*
 * Carries an emote request's outcome: whether it was valid or cancelled, and an emote name that
 * may be null.
 */
package ia.command;

import org.jetbrains.annotations.Nullable;

public class EmoteResult
{
    public boolean valid;
    public boolean cancelled;
    @Nullable
    public String emoteName;

    public EmoteResult(boolean valid, boolean cancelled, @Nullable String emoteName)
    {
        this.valid = valid;
        this.cancelled = cancelled;
        this.emoteName = emoteName;
    }
}
