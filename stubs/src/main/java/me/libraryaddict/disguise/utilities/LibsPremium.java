// Stand-in for the LibsDisguises plugin's API: LibsPremium, the installed build's information.
package me.libraryaddict.disguise.utilities;

public class LibsPremium {
    public record PluginInformation(String getBuildNumber) {
    }

    private static PluginInformation information;

    /** The installed build's information; null until the plugin sets it. */
    public static PluginInformation getPluginInformation() { return information; }

    public static void setPluginInformation(PluginInformation info) { information = info; }
}
