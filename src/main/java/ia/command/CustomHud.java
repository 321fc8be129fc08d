/*
 * Renders a HUD element as a row of font-image glyphs held in a synchronized list. Its width is
 * the sum of the glyph widths, and its text is the glyphs' formatted characters shifted by the
 * inherited ia_width and xOffset. Its spacer is a positive offset as wide as those glyphs. The
 * value is stored exactly as given, with no check against the min or max passed to the
 * constructor.
 */
package ia.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.entity.Player;

public class CustomHud extends HudImageElement {
    public List<FontImage> frames;
    final int spacing = 0;

    public CustomHud(String namespace, String id, String player_stat_name, int x_position_pixels, boolean show_on_auto, boolean show_on_creative, boolean show_on_underwater, boolean show_on_riding, int startingValue, int minValue, int maxValue, List<String> worlds)
    {
        super(namespace, id, player_stat_name, null, x_position_pixels, 1, show_on_auto, show_on_creative, show_on_underwater, show_on_riding, startingValue, minValue, maxValue, worlds);
        // Starts empty, so until frames are added the width is 0 and the text holds no glyphs.
        this.frames = Collections.synchronizedList(new ArrayList<>());
    }

    public CustomHud copy()
    {
        CustomHud o = (CustomHud) super.cloneHud();
        // The clone gets its own empty list, so it shares no frames with the original and starts
        // without any.
        o.frames = Collections.synchronizedList(new ArrayList<>());
        return o;
    }

    @Override
    public float setValue(float value, Player player)
    {
        this.value = value;
        return this.value;
    }

    @Override
    public float getValue()
    {
        return value;
    }

    @Override
    public int getTotalWidth()
    {
        int width = 0;
        for (int u = 0; u < frames.size(); u++)
            width += frames.get(u).getWidth();
        return width;
    }

    @Override
    public String getFormattedText()
    {
        StringBuilder imgHtmlColored = new StringBuilder();
        for (int u=0; u<frames.size(); u++)
        {
            imgHtmlColored.append(frames.get(u).getFormattedCharacter());
        }

        StringBuilder raw_value = new StringBuilder(TextUtils.offset(imgHtmlColored.toString(), 0));

        StringBuilder total_text = new StringBuilder(TextUtils.offset(raw_value.toString(), ia_width));
        total_text = new StringBuilder(TextUtils.offset(total_text.toString(), xOffset));

        return total_text.toString();
    }

    @Override
    public String getSpacerText() {
        int width = 0;
        for (int u = 0; u < frames.size(); u++)
            width += frames.get(u).getWidth();

        StringBuilder spaces_value = new StringBuilder();
        // Looks up the offset string for the summed width: frames 8 and 9 wide give key 17.
        // Spacing is always 0 here.
        spaces_value.append(TextUtils.offset(TextUtils.positiveOffsets.get(width), this.spacing));

        StringBuilder total_text = new StringBuilder(TextUtils.offset(spaces_value.toString(), ia_width));
        total_text = new StringBuilder(TextUtils.offset(total_text.toString(), xOffset));

        return total_text.toString();
    }

    @Override
    public HudElement cloneHud() {return this.copy();}

    @Override
    public Object clone() {return this.copy();}
}
