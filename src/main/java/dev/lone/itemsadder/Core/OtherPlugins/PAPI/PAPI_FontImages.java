package dev.lone.itemsadder.Core.OtherPlugins.PAPI;

import dev.lone.itemsadder.Main;
import ia.command.Core;
import ia.command.FontImage;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import org.bukkit.entity.Player;

/** The PlaceholderAPI placeholders %img_<id>%, each giving the character of a font image. */
public class PAPI_FontImages extends PlaceholderExpansion {
    @Override
    public String getIdentifier() {
        return "img";
    }

    @Override
    public String getAuthor() {
        return Main.getInstance().getName();
    }

    @Override
    public String getVersion() {
        return Main.getInstance().getDescription().getVersion();
    }

    @Override
    public String onPlaceholderRequest(Player player, String params) {
        FontImage fontImage = Core.getInstance().fontImages.getById(params);
        return fontImage == null ? null : fontImage.getCharacter(false);
    }
}
