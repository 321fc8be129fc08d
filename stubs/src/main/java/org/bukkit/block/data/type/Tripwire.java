// Stand-in for the Bukkit/Paper server API: Tripwire block data, with the members the plugin calls.
package org.bukkit.block.data.type;

import org.bukkit.block.data.MultipleFacing;

public interface Tripwire extends MultipleFacing {
    void setAttached(boolean attached);

    void setDisarmed(boolean disarmed);

    void setPowered(boolean powered);
}
