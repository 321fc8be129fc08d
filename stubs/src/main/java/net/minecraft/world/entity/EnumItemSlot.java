// Stand-in for the Minecraft server internals: EnumItemSlot, the equipment slots.
package net.minecraft.world.entity;

public enum EnumItemSlot {
    a("mainhand"), b("offhand"), c("feet"), d("legs"), e("chest"), f("head"), g("body");

    private final String name;

    EnumItemSlot(String name) {
        this.name = name;
    }

    /** The slot of the name, e.g. "mainhand". */
    public static EnumItemSlot a(String name) {
        for (EnumItemSlot slot : values()) {
            if (slot.name.equals(name)) {
                return slot;
            }
        }
        throw new IllegalArgumentException("Invalid slot '" + name + "'");
    }
}
