// Stand-in for the Paper server: WorldConfiguration, a world's paper settings, with the members the plugin reads.
package io.papermc.paper.configuration;

public class WorldConfiguration {
    public final Anticheat anticheat = new Anticheat();

    public static class Anticheat {
        public final AntiXray antiXray = new AntiXray();

        public static class AntiXray {
            public boolean enabled;
        }
    }
}
