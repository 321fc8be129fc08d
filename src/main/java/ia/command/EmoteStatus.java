/*
 * The three outcomes of an emote request: play, unknown emote, or cancelled.
 */
package ia.command;

public enum EmoteStatus
{
    PLAY,
    UNKNOWN_EMOTE,
    CANCELLED;
}
