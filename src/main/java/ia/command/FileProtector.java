package ia.command;

import java.io.File;
import java.util.zip.ZipEntry;

/**
 * Strips what the zip tells about when its files were made: each entry's central directory time,
 * and the zip file's own modification time.
 */
public class FileProtector {
    public static void protectEntry(ZipEntry entry) {
        entry.setTime(0L);
    }

    public static void protectFile(File file) {
        if (!file.setLastModified(0L)) {
            throw new IllegalStateException("Cannot change file: " + file.getPath());
        }
    }
}
