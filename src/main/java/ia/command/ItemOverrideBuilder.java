package ia.command;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lonelibs.com.alibaba.fastjson2.JSONArray;
import lonelibs.com.alibaba.fastjson2.JSONObject;

import org.bukkit.Material;

/**
 * The vanilla item model of one material with an override per custom model data.
 */
public class ItemOverrideBuilder {
    private final String itemName;
    private final JSONObject modelJson;

    public ItemOverrideBuilder(Material material, List<ModelInfo> models) {
        this.itemName = material.name().toLowerCase();
        this.modelJson = new JSONObject();
        modelJson.put("parent", "minecraft:item/generated");
        JSONObject textures = new JSONObject();
        textures.put("layer0", "minecraft:item/" + itemName);
        modelJson.put("textures", textures);
        JSONArray overrides = new JSONArray();
        for (ModelInfo info : models) {
            if (!info.isModelled() || info.isHidden()) {
                continue;
            }
            JSONObject predicate = new JSONObject();
            predicate.put("custom_model_data", info.getModelNumber());
            JSONObject override = new JSONObject();
            override.put("predicate", predicate);
            override.put("model", info.getModelPathFor(false, true));
            overrides.add(override);
        }
        modelJson.put("overrides", overrides);
    }

    public String getItemName() {
        return itemName;
    }

    public JSONObject getModelJson() {
        return modelJson;
    }

    /**
     * Sorts the overrides by custom_model_data, as the client takes the last one that matches,
     * and drops later ones with an already used value. Overrides without custom_model_data keep
     * their order, first.
     */
    public static void normalizeOverrides(JSONObject itemModel) {
        JSONArray overrides = itemModel.getJSONArray("overrides");
        if (overrides == null) {
            return;
        }
        List<JSONObject> plain = new ArrayList<>();
        List<JSONObject> withCmd = new ArrayList<>();
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < overrides.size(); i++) {
            JSONObject override = overrides.getJSONObject(i);
            JSONObject predicate = override.getJSONObject("predicate");
            Integer cmd = predicate == null ? null : predicate.getInteger("custom_model_data");
            if (cmd == null) {
                plain.add(override);
            } else if (seen.add(cmd)) {
                withCmd.add(override);
            }
        }
        withCmd.sort(Comparator.comparingInt(o -> o.getJSONObject("predicate").getInteger("custom_model_data")));
        overrides.clear();
        overrides.addAll(plain);
        overrides.addAll(withCmd);
    }
}
