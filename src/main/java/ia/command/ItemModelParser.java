package ia.command;

import java.util.Map;

import lonelibs.com.alibaba.fastjson2.JSONObject;

import org.jetbrains.annotations.Nullable;

/**
 * Turns one model, by its name ("namespace:path"), into the group of its pack path, its JSON and
 * the textures it uses.
 */
public class ItemModelParser {
    private final String modelName;

    public ItemModelParser(String modelName) {
        this.modelName = modelName;
    }

    @Nullable
    public AssetGroup parseModel(JSONObject modelJson) {
        if (modelJson == null) {
            return null;
        }
        AssetGroup group = new AssetGroup(FileIdentifier.toAssetPathWithSeparator(modelName, ResourceFolder.MODELS, "json"), modelJson);
        addTextures(group, modelJson);
        return group;
    }

    /**
     * Every texture the model names, skipping references to other texture variables ("#side").
     */
    static void addTextures(AssetGroup group, JSONObject modelJson) {
        JSONObject textures = modelJson.getJSONObject("textures");
        if (textures == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : textures.entrySet()) {
            if (!(entry.getValue() instanceof String texture) || texture.startsWith("#")) {
                continue;
            }
            String resource = ArgUtils.removeExtension(texture.contains(":") ? texture : "minecraft:" + texture);
            group.addPath(resource, FileIdentifier.toAssetPathWithSeparator(resource, ResourceFolder.TEXTURES, "png"));
        }
    }
}
