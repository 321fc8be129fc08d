package ia.command;

import java.util.Collection;
import java.util.HashMap;

import lonelibs.com.alibaba.fastjson2.JSONObject;

/**
 * Builds the models the items show in inventories, keyed by their path in the pack: a copy of the
 * generated model of each item that has more than one model.
 */
public class GuiModelBuilder {
    private final Collection<CustomItem> items;

    public GuiModelBuilder(Collection<CustomItem> items) {
        this.items = items;
    }

    public HashMap<String, JSONObject> collect() {
        HashMap<String, JSONObject> models = new HashMap<>();
        for (CustomItem item : items) {
            if (!item.hasModelMap() || item.getTextures() == null || item.getTextures().isEmpty()) {
                continue;
            }
            String name = ItemModelReader.generatedModelName(item) + "_gui";
            models.put(FileIdentifier.toAssetPathWithSeparator(name, ResourceFolder.MODELS, "json"), ItemModelReader.generateModel(item, item.getTextures().subList(0, 1)));
        }
        return models;
    }
}
