// Stand-in for the Minecraft server internals: EnumDirection, the six block faces, with the members the plugin calls.
package net.minecraft.core;

public enum EnumDirection {
    a("down", 0, -1, 0), b("up", 0, 1, 0), c("north", 0, 0, -1), d("south", 0, 0, 1), e("west", -1, 0, 0), f("east", 1, 0, 0);

    private final String name;
    final int x, y, z;

    EnumDirection(String name, int x, int y, int z) {
        this.name = name;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The axis of the face. */
    public EnumAxis o() { return x != 0 ? EnumAxis.a : y != 0 ? EnumAxis.b : EnumAxis.c; }

    /** x, y and z. */
    public enum EnumAxis {
        a, b, c;

        /** Whether it is the vertical axis. */
        public boolean d() { return this == b; }
    }

    /** The opposite face. */
    public EnumDirection g() {
        return values()[ordinal() ^ 1];
    }

    /** The face's name, lower case, as the server writes it. */
    @Override
    public String toString() { return name; }
}
