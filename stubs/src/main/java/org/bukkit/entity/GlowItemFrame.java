// Stand-in for the Bukkit/Paper server API: GlowItemFrame, a glowing item frame.
package org.bukkit.entity;

public interface GlowItemFrame extends ItemFrame {
}
