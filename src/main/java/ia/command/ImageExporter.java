/*
 * Writes a rendered image to a file in a named format through javax.imageio. write looks up an
 * ImageWriter that can encode the image's type in that format, opens an ImageOutputStream on the
 * file, and passes both to writeImage, which encodes, disposes the writer and flushes. A format
 * with no matching writer gives false instead of an exception, and the stream opened by write is
 * closed whether encoding succeeds or throws.
 */
package ia.command;

import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class ImageExporter {
    /**
     * A null output throws IllegalArgumentException, a stream that cannot be created throws
     * IIOException, and a missing writer returns false.
     */
    public static boolean write(RenderedImage image, String formatName, File output) throws IOException {
        if (output == null) {
            throw new IllegalArgumentException("output == null!");
        }
        else {
            // The writer is found before the stream is opened, so an unsupported format returns
            // without touching the output file.
            ImageWriter writer = findWriter(image, formatName);
            if (writer == null) {
                return false;
            } else {
                ImageOutputStream stream = ImageIO.createImageOutputStream(output);
                if (stream == null) {
                    throw new IIOException("Can't create an ImageOutputStream!");
                } else {
                    try {
                        return writeImage(image, writer, stream);
                    } finally {
                        // Runs after writeImage's flush, on both normal return and exception.
                        stream.close();
                    }
                }
            }
        }
    }

    private static ImageWriter findWriter(RenderedImage image, String formatName) {
        Iterator<ImageWriter> iter = ImageIO.getImageWriters(ImageTypeSpecifier.createFromRenderedImage(image), formatName);
        // Only the first matching writer is used; an empty iterator yields null, which write turns
        // into false.
        return iter.hasNext() ? (ImageWriter) iter.next() : null;
    }

    private static boolean writeImage(RenderedImage image, ImageWriter writer, ImageOutputStream stream) throws IOException {
        if (writer == null) {
            return false;
        } else {
            writer.setOutput(stream);

            try {
                writer.write(image);
            } finally {
                // dispose releases the writer even when write throws, so the writer must not be
                // used again afterwards.
                writer.dispose();
                stream.flush();
            }

            return true;
        }
    }
}
