/*
 * Chooses who receives the pack after /iazip: everyone, nobody, or the sender.
 */
package ia.command;

public enum ZipTarget
{
    ALL,
    NONE,
    SELF
}
