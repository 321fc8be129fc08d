package ia.command;

import java.io.File;

import lonelibs.com.alibaba.fastjson2.JSONObject;

import org.jetbrains.annotations.Nullable;

/**
 * Reads one model file of the asset folders and collects the textures it uses.
 */
public class AtlasReader {
    private final File modelFile;

    public AtlasReader(File modelFile) {
        this.modelFile = modelFile;
    }

    /**
     * Null when the file cannot be read as JSON.
     */
    @Nullable
    public AssetGroup read() {
        JSONObject json;
        try {
            json = FastJsonUtil.readJsonFile(modelFile);
        } catch (Throwable t) {
            ConsoleLog.warn("Malformed JSON file. File: " + ArgUtils.relativePath(modelFile));
            return null;
        }
        if (json == null) {
            return null;
        }
        AssetGroup group = new AssetGroup(ArgUtils.relativePath(modelFile), json);
        ItemModelParser.addTextures(group, json);
        return group;
    }
}
