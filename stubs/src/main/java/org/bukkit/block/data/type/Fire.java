// Stand-in for the Bukkit/Paper server API: Fire block data, with the members the plugin calls.
package org.bukkit.block.data.type;

import org.bukkit.block.data.MultipleFacing;

public interface Fire extends org.bukkit.block.data.Ageable, MultipleFacing {
    int getAge();

    void setAge(int age);
}
