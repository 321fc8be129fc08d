/*
 * Outcome of a box check: no counted blocks, a listed type found, or only unlisted blocks.
 */
package ia.command;

public enum BlockMatchResult {
    NOTHING,
    MATCHED_BLOCK,
    ANOTHER_BLOCK
}
