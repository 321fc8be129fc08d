package ia.command;

import java.util.HashMap;
import java.util.List;

import lonelibs.com.alibaba.fastjson2.JSONObject;

/**
 * Expands an item with several models into one generated model per texture: the first is the
 * item's own model, the next ones are named after it with "_1", "_2", ...
 */
public class ModelCollector {
    private final CustomItem item;

    public ModelCollector(CustomItem item) {
        this.item = item;
    }

    public HashMap<String, JSONObject> collectModelMap() {
        HashMap<String, JSONObject> models = new HashMap<>();
        List<String> textures = item.getTextures();
        if (textures == null) {
            return models;
        }
        String baseName = ItemModelReader.generatedModelName(item);
        for (int i = 0; i < textures.size(); i++) {
            models.put(i == 0 ? baseName : baseName + "_" + i, ItemModelReader.generateModel(item, List.of(textures.get(i))));
        }
        return models;
    }
}
