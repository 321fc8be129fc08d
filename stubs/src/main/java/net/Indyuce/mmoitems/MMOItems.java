// Stand-in for the MMOItems plugin's API: MMOItems, with the members the plugin calls. The plugin is
// not on the stand-in server, so no instance exists.
package net.Indyuce.mmoitems;

import net.Indyuce.mmoitems.api.Type;
import org.bukkit.inventory.ItemStack;

public abstract class MMOItems {
    public static MMOItems plugin;

    /** A new stack of the MMOItems item of this type and id, or null when there is none. */
    public abstract ItemStack getItem(Type type, String id);
}
