// Stand-in for the Skript plugin's API: SkriptParser, with the members the plugin calls.
package ch.njol.skript.lang;

public class SkriptParser {
    /** What the parser matched in a line. */
    public static class ParseResult {
    }
}
