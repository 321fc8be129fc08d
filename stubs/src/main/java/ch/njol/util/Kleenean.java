// Stand-in for the Skript plugin's API: Kleenean, a three-valued truth.
package ch.njol.util;

public enum Kleenean {
    FALSE,
    UNKNOWN,
    TRUE
}
