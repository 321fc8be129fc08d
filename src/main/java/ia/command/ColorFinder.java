package ia.command;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Finds a colour close to a taken one that is not taken yet.
 */
public class ColorFinder
{
    /**
     * Moves one channel at a time (blue, green, then red) by a growing step, up or down, and
     * returns the first packed RGB not in taken. Null when every such colour is taken.
     */
    @Nullable
    public static Integer findAlternative(int rgb, Map<Integer, ColorPreset> taken)
    {
        for (int step = 1; step <= 0xFF; step++)
        {
            for (int shift = 0; shift <= 16; shift += 8)
            {
                int channel = (rgb >> shift) & 0xFF;
                for (int value : new int[]{channel + step, channel - step})
                {
                    if (value < 0 || value > 0xFF)
                        continue;
                    int candidate = (rgb & ~(0xFF << shift)) | (value << shift);
                    if (!taken.containsKey(candidate))
                        return candidate;
                }
            }
        }
        return null;
    }
}
