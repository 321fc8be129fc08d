// Stand-in for the Bukkit/Paper server API: AttributeModifier, one change to an attribute, with the members the plugin calls.
package org.bukkit.attribute;

import java.util.Objects;
import java.util.UUID;

import org.bukkit.inventory.EquipmentSlot;

public class AttributeModifier {
    public enum Operation {
        ADD_NUMBER, ADD_SCALAR, MULTIPLY_SCALAR_1;
    }

    private final UUID uuid;
    private final String name;
    private final double amount;
    private final Operation operation;
    private final EquipmentSlot slot;

    /** A modifier active while the item is in the slot (any slot when null). */
    public AttributeModifier(UUID uuid, String name, double amount, Operation operation, EquipmentSlot slot) {
        this.uuid = uuid;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
        this.slot = slot;
    }

    public double getAmount() { return amount; }

    public Operation getOperation() { return operation; }

    /** The slot the modifier is active in, null for any slot. */
    public EquipmentSlot getSlot() { return slot; }

    @Override
    public boolean equals(Object o) {
        return o instanceof AttributeModifier m && uuid.equals(m.uuid) && name.equals(m.name) && amount == m.amount
                && operation == m.operation && slot == m.slot;
    }

    @Override
    public int hashCode() { return Objects.hash(uuid, name, amount, operation, slot); }

    @Override
    public String toString() { return "AttributeModifier{" + name + " " + operation + " " + amount + " " + slot + "}"; }
}
