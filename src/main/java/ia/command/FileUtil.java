/*
 * Deletes a file if it exists and hands it to the consumer only after a successful delete; a
 * missing file does nothing, and a failed delete goes to ConsoleLog.warn instead of the consumer.
 */
package ia.command;

import java.io.File;
import java.util.function.Consumer;

public class FileUtil {

   public static void deleteThen(File file, Consumer<File> consumer) {
      if (file.exists()) {
         if (file.delete()) {
            consumer.accept(file);
         } else {
            ConsoleLog.warn("Failed to delete file, probably no permission. " + file.getAbsolutePath());
         }
      }
   }

}
