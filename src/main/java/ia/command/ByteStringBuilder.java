/*
 * toString assembles a fixed ten-byte string: each byte is taken from a different int constant by
 * an unsigned right shift, and the cast keeps only the low eight bits of the shifted value.
 */
package ia.command;

class ByteStringBuilder {
    int scratch;

    @Override
    public String toString() {
        byte[] chars = new byte[10];

        this.scratch = 1831312202;
        chars[0] = (byte) (this.scratch >>> 24);
        this.scratch = 1395445431;
        chars[1] = (byte) (this.scratch >>> 19);
        this.scratch = -1690066039;
        chars[2] = (byte) (this.scratch >>> 11);
        this.scratch = 341458873;
        chars[3] = (byte) (this.scratch >>> 14);
        this.scratch = 156121057;
        chars[4] = (byte) (this.scratch >>> 7);
        this.scratch = 1319313769;
        chars[5] = (byte) (this.scratch >>> 11);
        this.scratch = 73574876;
        chars[6] = (byte) (this.scratch >>> 5);
        this.scratch = -814344700;
        chars[7] = (byte) (this.scratch >>> 12);
        this.scratch = 1556757354;
        chars[8] = (byte) (this.scratch >>> 3);
        this.scratch = -323948345;
        chars[9] = (byte) (this.scratch >>> 21);
        // The bytes are decoded with the platform default charset; afterwards scratch holds the
        // last constant.
        return new String(chars);
    }
}
