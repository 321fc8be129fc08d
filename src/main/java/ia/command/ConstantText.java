/*
 * Builds a fixed 11-byte string on each toString call. Each byte is the low eight bits of a
 * constant int shifted right (unsigned) by its own amount, and the bytes become text in the
 * platform default charset.
 */
package ia.command;

class ConstantText {

    /**
     * Holds only the last constant assigned during toString, and no code shown here reads it.
     */
    int state;

    @Override
    public String toString() {
        byte[] bytesTemp = new byte[11];
        state = - 1972386269;
        bytesTemp[0] = (byte) (state >>> 16);
        state = - 1770872716;
        bytesTemp[1] = (byte) (state >>> 16);
        state = - 1494564658;
        bytesTemp[2] = (byte) (state >>> 1);
        state = - 880585325;
        bytesTemp[3] = (byte) (state >>> 22);
        state = - 756294894;
        bytesTemp[4] = (byte) (state >>> 3);
        state = - 423329321;
        bytesTemp[5] = (byte) (state >>> 2);
        state = 735763306;
        bytesTemp[6] = (byte) (state >>> 14);
        state = 978694128;
        bytesTemp[7] = (byte) (state >>> 10);
        state = - 1613076144;
        bytesTemp[8] = (byte) (state >>> 14);
        state = 976743105;
        bytesTemp[9] = (byte) (state >>> 23);
        state = - 1265860422;
        bytesTemp[10] = (byte) (state >>> 2);
        return new String(bytesTemp);
    }
}
