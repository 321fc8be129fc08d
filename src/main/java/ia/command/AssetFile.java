package ia.command;

import java.io.File;

/**
 * One texture of the pack: its path inside the pack and its atlas resource id.
 */
public class AssetFile {
    /** For example "assets/mypack/textures/item/ruby.png". */
    public final String path;
    /** For example "mypack:item/ruby". */
    public final String resource;

    public AssetFile(String logicalPath, String filePath) {
        this.resource = logicalPath;
        this.path = ArgUtils.normalizePath(filePath);
    }

    public AssetFile(File file, String logicalPath) {
        this(logicalPath, file.getPath());
    }
}
