/*
 * Draws a bar of maxValue cells from a base image, a fill image and an empty image, where the
 * current value sets how many cells are filled. getText builds the cell string, reverses it for
 * LEFT and caches it until the value changes. getSpacingText returns a matching run of spaces
 * sized by the base image width.
 */
package ia.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProgressBarElement extends HudImageElement
{
    final FontImage fillElement;
    final FontImage emptyElement;
    /**
     * Always 0, so the baseIndex offsets add nothing and the gap term in getSpacingText is zero.
     */
    final int baseIndex = 0;
    final BarDirection direction;

    public ProgressBarElement(String namespace, String name, String identifier, BarDirection direction, FontImage baseElement, FontImage fillElement, FontImage emptyElement,
                              int displacement, int care, boolean shown, boolean follows,
                              boolean centered, boolean shadowed, int color, int minValue, int maxValue, List<String> background)
    {
        super(namespace, name, identifier, baseElement, displacement, care, shown, follows, centered, shadowed, color, minValue, maxValue, background);
        this.direction = direction;
        this.fillElement = fillElement;
        this.emptyElement = emptyElement;
    }

    @Override
    public String getText()
    {
        if (cachedText != null && lastValue == value)
            return cachedText;

        // If any of the three images is missing, nothing is rendered.
        if (image == null || fillElement == null || emptyElement == null)
            return "";
        List<String> cells = new ArrayList<>();
        // Example with max 5: value 2.5 gives image, image, fill, empty, empty. Value 3 gives
        // three image cells and two empty ones, because the fill cell appears only for a
        // fractional part.
        for (int i = 0; i < value; i++)
        {
            if (i < value)
            {
                if (i == (int) value) // Render middle
                    cells.add(TextUtils.offset(fillElement.getFormattedCharacter(), this.baseIndex));
                else
                    cells.add(TextUtils.offset(image.getFormattedCharacter(), this.baseIndex));
            }
        }
        for (int i = (int) value; i < maxValue; i++)
        {
            // Skips the index already drawn as the fill cell, so the bar has maxValue cells in
            // total.
            if (i < value && i == (int) value)
                continue;
            else
                cells.add(TextUtils.offset(emptyElement.getFormattedCharacter(), this.baseIndex));
        }
        // LEFT reverses the cells so the bar fills from the other side.
        if (direction == BarDirection.LEFT)
            Collections.reverse(cells);
        StringBuilder string = new StringBuilder(String.join("", cells));

        string = new StringBuilder(TextUtils.offset(string.toString(), shiftLeft));
        string = new StringBuilder(TextUtils.offset(string.toString(), shiftRight));
        cachedText = string.toString();
        lastValue = value;
        return cachedText;
    }

    @Override
    public String getSpacingText()
    {
        StringBuilder string = new StringBuilder();
        String space = TextUtils.spaces("", image.getWidth() + baseIndex * gap);
        // One run of spaces per cell, maxValue runs in all, whatever the current value.
        for (int i = 0; i < maxValue; i++)
            string.append(space);

        string = new StringBuilder(TextUtils.offset(string.toString(), shiftLeft));
        string = new StringBuilder(TextUtils.offset(string.toString(), shiftRight));
        return string.toString();
    }
}
