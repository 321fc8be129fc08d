package ia.command;

import org.bukkit.Location;

public class LocationUtils {

    /**
     * Distance on the XZ plane; the worlds are not compared.
     */
    public static double flatDistance(Location a, Location b) {
        double dx = a.getX() - b.getX();
        double dz = a.getZ() - b.getZ();
        return Math.sqrt(dx * dx + dz * dz);
    }
}
