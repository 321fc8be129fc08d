package ia.command;

import java.util.List;

import lonelibs.com.alibaba.fastjson2.JSONObject;

import org.jetbrains.annotations.Nullable;

/**
 * Reads the model file of an item, or generates its model from its textures.
 */
public class ItemModelReader {
    private final CustomItem item;

    public ItemModelReader(CustomItem item) {
        this.item = item;
    }

    /**
     * Null when the item names a model file that is not in the asset folders (a vanilla one, for
     * example).
     */
    @Nullable
    public AssetGroup read() {
        if (item.getModelPath() != null) {
            String modelName = modelName(item);
            java.io.File modelFile = Core.findAssetFile(FileIdentifier.toAssetPathWithSeparator(modelName, ResourceFolder.MODELS, "json"));
            if (modelFile == null || !modelFile.exists()) {
                return null;
            }
            AssetGroup fileGroup = new AtlasReader(modelFile).read();
            return fileGroup == null ? null : new ItemModelParser(modelName).parseModel(fileGroup.json);
        }
        return new ItemModelParser(generatedModelName(item)).parseModel(generateModel(item, item.getTextures()));
    }

    /** The model the item shows: its model path (in its namespace when it names none), else the generated one. */
    static String modelName(CustomItem item) {
        if (item.getModelPath() == null) return generatedModelName(item);
        return item.getModelPath().contains(":") ? item.getModelPath() : item.getNamespace() + ":" + item.getModelPath();
    }

    /** "namespace:ia_auto_gen/id", where the generated model of the item goes. */
    static String generatedModelName(CustomItem item) {
        return item.getNamespace() + ":ia_auto_gen/" + item.getId();
    }

    /**
     * The item's parent model with the textures as layer0, layer1, ...; a custom block's is a cube
     * with the first texture on all sides.
     */
    static JSONObject generateModel(CustomItem item, List<String> textures) {
        boolean block = item instanceof PlaceableBlock placeable && placeable.placedModel != null;
        JSONObject json = new JSONObject();
        json.put("parent", item.getSection().getStringOr("resource.parent", block ? "minecraft:block/cube_all" : "minecraft:item/generated"));
        JSONObject layers = new JSONObject();
        if (textures != null) {
            for (int i = 0; i < textures.size(); i++) {
                String texture = ArgUtils.removeExtension(textures.get(i));
                layers.put(block && i == 0 ? "all" : "layer" + i, texture.contains(":") ? texture : item.getNamespace() + ":" + texture);
            }
        }
        json.put("textures", layers);
        return json;
    }
}
