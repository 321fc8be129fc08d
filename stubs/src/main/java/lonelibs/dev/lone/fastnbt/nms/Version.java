// Stand-in for the maker's companion library (FastNBT): Version, the server versions it tells apart,
// with their game protocol numbers.
package lonelibs.dev.lone.fastnbt.nms;

import org.bukkit.Bukkit;

public enum Version {
    v1_17_R1("1.17.1", 756), v1_20_R3("1.20.4", 765), v1_20_4("1.20.4", 765), v1_20_6("1.20.6", 766),
    v1_21("1.21", 767), v1_21_1("1.21.1", 767);

    public final String minecraftVersion;
    public final int protocol;

    Version(String minecraftVersion, int protocol) {
        this.minecraftVersion = minecraftVersion;
        this.protocol = protocol;
    }

    /** The version of the running server. */
    public static Version get() {
        String running = Bukkit.getMinecraftVersion();
        for (Version v : values()) {
            if (v.minecraftVersion.equals(running)) {
                return v;
            }
        }
        throw new IllegalStateException("Unsupported server version " + running);
    }

    public static boolean isAtLeast(Version version) {
        return get().ordinal() >= version.ordinal();
    }
}
