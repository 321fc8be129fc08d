package ia.command;

/**
 * Where the set_block action puts its block: RELATIVE is the free block in front of the face the
 * player looks at.
 */
public enum BlockTarget {
    RELATIVE;

    public static BlockTarget fromString(String s) {
        return EnumParser.parseEnumOr(s.toUpperCase(), BlockTarget.class, RELATIVE);
    }
}
