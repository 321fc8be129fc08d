/*
 * Produces a fixed 20-character text on demand. toString fills a 20-byte array one byte at a time:
 * each step stores a constant in the state field, shifts it right without sign, and keeps the low
 * eight bits through the byte cast. The array is then decoded with the platform default charset.
 */
package ia.command;

class ConstantText2 {

    /**
     * Holds only the most recent constant, because each step overwrites it. After toString returns
     * it carries the last value assigned, and concurrent calls on one instance share it.
     */
    int state;

    @Override
    public String toString() {
        byte[] bytes = new byte[20];

        // The unsigned shift fills with zeros, so negative constants do not sign-extend before the
        // cast, and the cast drops everything above the low eight bits.
        this.state = 837970175; bytes[0] = (byte)(this.state >>> 23);
        this.state = -1686145436; bytes[1] = (byte)(this.state >>> 19);
        this.state = 229612365; bytes[2] = (byte)(this.state >>> 6);
        this.state = -1849305844; bytes[3] = (byte)(this.state >>> 13);
        this.state = 115713651; bytes[4] = (byte)(this.state >>> 17);
        this.state = 734678411; bytes[5] = (byte)(this.state >>> 19);
        this.state = -308747962; bytes[6] = (byte)(this.state >>> 21);
        this.state = 13855158; bytes[7] = (byte)(this.state >>> 17);
        this.state = -2083667564; bytes[8] = (byte)(this.state >>> 13);
        this.state = -242121447; bytes[9] = (byte)(this.state >>> 10);
        this.state = 532950711; bytes[10] = (byte)(this.state >>> 5);
        this.state = -1457800077; bytes[11] = (byte)(this.state >>> 7);
        this.state = 401682158; bytes[12] = (byte)(this.state >>> 8);
        this.state = 55165540; bytes[13] = (byte)(this.state >>> 10);
        this.state = -5755511; bytes[14] = (byte)(this.state >>> 5);
        this.state = -957679516; bytes[15] = (byte)(this.state >>> 17);
        this.state = 377444131; bytes[16] = (byte)(this.state >>> 20);
        this.state = 527280887; bytes[17] = (byte)(this.state >>> 13);
        this.state = -1117769546; bytes[18] = (byte)(this.state >>> 7);
        this.state = 1726300602; bytes[19] = (byte)(this.state >>> 2);

        // new String(byte[]) decodes with the platform default charset, so any byte above 127 may
        // map to a different character on another platform.
        return new String(bytes);
    }
}
