package ia.command;

import java.util.Collection;

import lonelibs.com.alibaba.fastjson2.JSONArray;
import lonelibs.com.alibaba.fastjson2.JSONObject;

/**
 * Builds the default font: one bitmap provider per font image.
 */
public class FontBuilder {
    private final Collection<FontImage> fontImages;

    public FontBuilder(Collection<FontImage> fontImages) {
        this.fontImages = fontImages;
    }

    public JSONObject build() {
        JSONArray providers = new JSONArray();
        for (FontImage fontImage : fontImages) {
            JSONObject provider = new JSONObject();
            provider.put("type", "bitmap");
            provider.put("file", fontImage.getNamespacedPath());
            provider.put("ascent", fontImage.getYPosition());
            provider.put("height", fontImage.getHeight());
            JSONArray chars = new JSONArray();
            chars.add(fontImage.getCharacter(false));
            provider.put("chars", chars);
            providers.add(provider);
        }
        JSONObject font = new JSONObject();
        font.put("providers", providers);
        return font;
    }
}
