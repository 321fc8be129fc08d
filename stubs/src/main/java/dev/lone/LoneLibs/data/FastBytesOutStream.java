// Stand-in for the companion library: FastBytesOutStream, an in-memory byte output stream, with the members the plugin calls.
package dev.lone.LoneLibs.data;

import java.io.ByteArrayOutputStream;

public class FastBytesOutStream extends ByteArrayOutputStream {
    /** The internal buffer, valid up to size(). */
    public byte[] raw() { return buf; }
}
