/*
 * Base for services that upload the pack and return its URL; a subclass sets uploading while a
 * transfer runs so isUploading can report it.
 */
package ia.command;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public abstract class PackUploader {
    /**
     * Service name used by subclasses in their error messages.
     */
    String hostName;
    boolean uploading;

    public PackUploader(String hostName) {
        this.hostName = hostName;
    }

    public boolean isUploading() {
        return uploading;
    }

    /**
     * @return pack url
     */
    @Nullable
    public abstract String upload(FileIdentifier hashes, @Nullable Player sender);
}
