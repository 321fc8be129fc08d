package ia.command;

class ByteStringCodec {
    int encodedValue;

    /**
     * Builds a one-character string from bits of the stored value.
     */
    @Override
    public String toString() {
        // Gives a one-character string from bits 14 to 21 of a fixed value that overwrites the
        // field on every call.
        byte[] buf = new byte[1];
        encodedValue = -904355031;
        buf[0] = (byte) (encodedValue >>> 14);
        return new String(buf);
    }
}
