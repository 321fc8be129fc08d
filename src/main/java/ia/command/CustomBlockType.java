/*
 * Lists the kinds of custom block, each with the text that toString returns and the vanilla block
 * state names it uses; TILE passes none, so its array is empty.
 */
package ia.command;

public enum CustomBlockType {
    REAL("REAL", "brown_mushroom_block", "mushroom_stem", "red_mushroom_block"),
    REAL_NOTE("REAL_NOTE", "note_block"),
    REAL_TRANSPARENT("REAL_TRANSPARENT", "chorus_plant"),
    TILE("TILE"),
    REAL_WIRE("REAL_WIRE", "tripwire"),
    FIRE("FIRE", "fire");

    private final String text;
    private final String[] vanillaBlockstateNames;

    CustomBlockType(String string, String... vanillaBlockstates) {
        text = string;
        vanillaBlockstateNames = vanillaBlockstates;
    }

    @Override
    public String toString() {
        return text;
    }

    /**
     * Returns the stored varargs array itself, so changes made by a caller reach the enum
     * constant.
     */
    public String[] getVanillaBlockstateNames() {
        return vanillaBlockstateNames;
    }
}
