/*
 * Relational operators that value triggers use to compare a HUD value against their threshold.
 */
package ia.command;

public enum Comparison {
    EQUAL,
    LESS,
    MORE,
    MORE_EQUAL,
    LESS_EQUAL
}
