/*
 * Reads a PNG's width and height from its header bytes without decoding the image.
 */
package ia.command;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class PngDimensions
{
    public final int width;
    public final int height;

    public PngDimensions(File f) throws IOException
    {
        try (InputStream is = Files.newInputStream(f.toPath())) {
            int byte1 = is.read();
            int byte2 = is.read();
            int byte3 = is.read();
            // 137, 80 and 78 are the first three bytes of the PNG signature; any other file gets
            // 0x0.
            if (byte1 == 137 && byte2 == 80 && byte3 == 78) {
                // Reads the low 16 bits of the IHDR width and height.
                is.skip(15);
                // After 3 reads and 15 skips the stream is at offset 18; 2 more skips reach offset
                // 22 for the height.
                this.width = readBigEndianShort(is);
                is.skip(2);
                this.height = readBigEndianShort(is);
            } else {
                this.width = 0;
                this.height = 0;
            }
        }
    }

    /**
     * Combines two bytes high first, so 0x01, 0x00 gives 256.
     */
    private static int readBigEndianShort(InputStream is) throws IOException {
        int output = 0;
        int shift = 8;
        for(int i = 0; i < 2; ++i) {
            output |= is.read() << shift;
            shift -= 8;
        }
        return output;
    }
}
