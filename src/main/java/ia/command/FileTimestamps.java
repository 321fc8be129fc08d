/*
 * Copies a file's last-modified time into a user-defined extended attribute. A later check
 * compares that attribute with the file's current time to tell whether the file changed after it
 * was stamped. Both methods swallow every failure: stamping logs it, and checking returns false.
 */
package ia.command;

import com.google.common.primitives.Longs;

import java.io.File;
import java.nio.file.Files;

public class FileTimestamps {
   public static void stampFile(File file, String attribName) {
      try {
         long lastModified = lastModifiedOrNow(file);
         Files.setAttribute(file.toPath(), "user:" + attribName, Longs.toByteArray(lastModified));
         if (!file.setLastModified(lastModified)) {
            throw new RuntimeException("Failed to set file lastModified attribute. Check your FTP permissions.");
         }
      } catch (Throwable t) {
         ConsoleLog.error("Can't set file file attribute " + attribName + ": " + file.getAbsolutePath(), t);
      }
   }
   
   public static boolean isStamped(File chunkFile, String attribName) {
      try {
         // A missing attribute, an unsupported user attribute view or a byte array shorter than
         // eight bytes all reach the catch and count as not stamped.
         long fileAttr = Longs.fromByteArray((byte[])Files.getAttribute(chunkFile.toPath(), "user:" + attribName));
         long lastModified = chunkFile.lastModified();
         return fileAttr == lastModified;
      } catch (Throwable t) {
         return false;
      }
   }
   
   private static long lastModifiedOrNow(File file) {
      long lastModified = file.lastModified();
      return lastModified < 0 ? System.currentTimeMillis() : lastModified;
   }
}
