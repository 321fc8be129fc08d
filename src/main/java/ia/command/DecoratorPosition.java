/*
 * Attachment side for cave decorators; CEILING additionally lets air pass.
 */
package ia.command;

public enum DecoratorPosition {
    SURFACE,
    CEILING
}
