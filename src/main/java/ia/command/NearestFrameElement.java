/*
 * Shows one image from a set of frames keyed by integer value, picking the frame whose key is
 * closest to the current value. findNearest does the lookup and remembers its last answer. getText
 * and getSpacingText both go through it. getText caches the frame's shifted character until the
 * value changes.
 */
package ia.command;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class NearestFrameElement extends HudImageElement
{
    public final HashMap<Integer, FontImage> frames;
    @Nullable FontImage cachedElement;
    float cachedValue;
    /**
     * Always 0, so the baseOffset shifts below add no offset.
     */
    final int baseOffset = 0;

    public NearestFrameElement(String namespace, String name, String identifier, HashMap<Integer, FontImage> frames, int displacement, boolean shown, boolean follows, boolean centered, boolean shadowed, int color, int minValue, int maxValue, List<String> background)
    {
        super(namespace, name, identifier, frames.get(minValue), displacement, 1, shown, follows, centered, shadowed, color, minValue, maxValue, background);
        this.frames = frames;
    }

    @Override
    public String getText()
    {
        // Reuses the string built for the same value; any change to value forces a rebuild.
        if (cachedText != null && lastValue == value)
            return cachedText;

        FontImage element = findNearest(value);
        // An empty frame map yields no frame, so the element renders as empty text.
        if (element == null)
            return "";

        String result = element.getFormattedCharacter();
        result = TextUtils.offset(result, baseOffset);
        result = TextUtils.offset(result, shiftLeft);
        result = TextUtils.offset(result, shiftRight);
        cachedText = result;
        lastValue = value;
        return result;
    }

    @Override
    public String getSpacingText()
    {
        FontImage spacingElement = findNearest(value);
        if (spacingElement == null)
            return "";

        String result = "";
        // Spaces as wide as the chosen frame, with the same shifts as getText, so spacing lines up
        // with the image.
        result = TextUtils.spaces(result, spacingElement.getWidth());
        result = TextUtils.offset(result, baseOffset);
        result = TextUtils.offset(result, shiftLeft);
        result = TextUtils.offset(result, shiftRight);
        return result;
    }

    @Nullable
    public FontImage findNearest(float value)
    {
        // Single-entry memo: only the most recently looked-up value is remembered.
        if (cachedElement != null && cachedValue == value)
            return cachedElement;

        // Linear scan: keys 0, 5 and 10 with value 7 give differences 7, 2 and 3, so frame 5 wins.
        // Because of the strict less-than, the first of two tied frames in the map's iteration
        // order is kept.
        float bestDiff = 0;
        FontImage bestElement = null;
        for (Map.Entry<Integer, FontImage> entry : frames.entrySet())
        {
            float diff = Math.abs(entry.getKey() - value);
            if (bestElement == null || diff < bestDiff)
            {
                bestElement = entry.getValue();
                bestDiff = diff;
            }
        }
        cachedElement = bestElement;
        cachedValue = value;
        return bestElement;
    }
}
