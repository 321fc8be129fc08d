// Stand-in for the maker's companion library: Msg, the plugin's chat message helper with its prefix, with the members the plugin calls.
package dev.lone.LoneLibs.chat;

public class Msg {
    private final String prefix;

    public Msg(String prefix) {
        this.prefix = prefix;
    }
}
