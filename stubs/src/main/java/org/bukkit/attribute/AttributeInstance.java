// Stand-in for the Bukkit/Paper server API: AttributeInstance, one attribute of an entity, with the members the plugin calls.
package org.bukkit.attribute;

public interface AttributeInstance {
    double getBaseValue();

    void setBaseValue(double value);

    double getValue();
}
