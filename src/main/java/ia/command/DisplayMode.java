/*
 * Lists four display modes: hidden, title, HUD and boss bar.
 */
package ia.command;

public enum DisplayMode {
    HIDDEN, TITLE, HUD, BOSSBAR
}
