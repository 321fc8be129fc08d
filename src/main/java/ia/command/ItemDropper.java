package ia.command;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

/**
 * Drops items into the world and writes locations as text for messages and log lines.
 */
public final class ItemDropper {
    private ItemDropper() {
    }

    /** Drops the stack as an item entity at the location, with the natural random offset. */
    public static void drop(Location location, ItemStack item) {
        location.getWorld().dropItemNaturally(location, item);
    }

    /** Drops one item of the broken custom block at the location. */
    public static void dropFor(Location location, PlaceableBlock block) {
        drop(location, block.getItemStack());
    }

    /** The location as "x y z in world name", block coordinates. */
    public static String formatLocation(Location location) {
        return formatLocation(location, true);
    }

    /** The location as "x y z" in block coordinates, followed by " in world name" with withWorld. */
    public static String formatLocation(Location location, boolean withWorld) {
        String text = location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ();
        World world = location.getWorld();
        return withWorld && world != null ? text + " in world " + world.getName() : text;
    }
}
