package ia.command;

import java.io.File;

import lonelibs.com.alibaba.fastjson2.JSONObject;

import org.jetbrains.annotations.Nullable;

/**
 * Builds assets/minecraft/sounds.json: the sounds.json files of the asset folders, plus the
 * "internal." block sounds that the custom block sounds patch plays instead of the vanilla ones.
 */
public class SoundsBuilder {
    /**
     * Null when there is nothing to write.
     */
    @Nullable
    public static JSONObject build() {
        JSONObject sounds = new JSONObject();
        for (File contentDir : Core.getInstance().assetDirs) {
            File soundsFile = new File(contentDir, "minecraft/sounds.json");
            if (!soundsFile.exists()) {
                continue;
            }
            try {
                sounds.putAll(FastJsonUtil.readJsonFile(soundsFile));
            } catch (Throwable t) {
                ConsoleLog.error("Error reading JSON file: " + ArgUtils.relativePath(soundsFile), t);
            }
        }

        if (Config.customBlocksSoundsPatchEnabled) {
            OriginalAsset template = new OriginalAsset("templates/custom_blocks_sounds.json");
            if (template.hasError()) {
                ConsoleLog.warn("Unable to read custom_blocks_sounds.json file from the plugin Jar. Error: " + template.getError().getMessage());
            } else {
                sounds.putAll(template.copyData());
            }
        }
        return sounds.isEmpty() ? null : sounds;
    }
}
