package ia.command;

import java.util.Collection;

import lonelibs.com.alibaba.fastjson2.JSONArray;
import lonelibs.com.alibaba.fastjson2.JSONObject;

/**
 * Builds the default font: one bitmap provider per font image, and the space provider that gives
 * the offset characters of TextUtils their widths.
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
        JSONObject advances = new JSONObject();
        for (String marker : TextUtils.markers)
            advances.put(marker, 0);
        // Every one-character offset is one glyph of the font, as wide as its key.
        for (int px : TextUtils.positiveOffsets.keySet()) {
            if (TextUtils.positiveOffsets.get(px).length() == 1)
                advances.put(TextUtils.positiveOffsets.get(px), px);
            if (TextUtils.negativeOffsets.get(px).length() == 1)
                advances.put(TextUtils.negativeOffsets.get(px), -px);
        }
        JSONObject space = new JSONObject();
        space.put("type", "space");
        space.put("advances", advances);
        providers.add(space);
        JSONObject font = new JSONObject();
        font.put("providers", providers);
        return font;
    }
}
