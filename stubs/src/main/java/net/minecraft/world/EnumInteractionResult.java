// Stand-in for the Minecraft server internals: EnumInteractionResult, how using an item went.
package net.minecraft.world;

public enum EnumInteractionResult {
    a("SUCCESS"), b("SUCCESS_NO_ITEM_USED"), c("CONSUME"), d("CONSUME_PARTIAL"), e("PASS"), f("FAIL");

    private final String name;

    EnumInteractionResult(String name) {
        this.name = name;
    }

    /** Whether the use did something. */
    public boolean a() { return ordinal() < 4; }

    @Override
    public String toString() { return name; }
}
