// Stand-in for the Bukkit/Paper server API: Ageable block data, with the members the plugin calls.
package org.bukkit.block.data;

public interface Ageable extends BlockData {
    int getAge();

    void setAge(int age);

    int getMaximumAge();
}
