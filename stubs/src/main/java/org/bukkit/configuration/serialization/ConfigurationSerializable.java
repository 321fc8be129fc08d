// Stand-in for the Bukkit/Paper server API: ConfigurationSerializable, the type bound of ConfigurationSection.getSerializable.
package org.bukkit.configuration.serialization;

/** No member of it is called; the stand-in neither writes nor reads such objects as maps. */
public interface ConfigurationSerializable {
}
