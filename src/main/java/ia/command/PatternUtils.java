package ia.command;

import org.jetbrains.annotations.Nullable;

/**
 * Shaped pattern helpers. Patterns are lowercase and "x" marks an empty slot.
 */
public final class PatternUtils {

    private PatternUtils() {
    }

    /**
     * In place: spaces become "x" and every row is padded with "x" to three slots.
     */
    public static void normalize(String[] pattern) {
        for (int i = 0; i < pattern.length; i++) {
            StringBuilder row = new StringBuilder(pattern[i].replace(' ', 'x'));
            while (row.length() < 3) {
                row.append('x');
            }
            pattern[i] = row.toString();
        }
    }

    /**
     * The pattern without its empty rows and columns, or null when every slot is empty.
     */
    public static @Nullable String[] trim(String[] pattern) {
        PatternInfo info = createInfo(pattern);
        if (info == null) {
            return null;
        }
        String[] trimmed = new String[info.getHeight()];
        for (int i = 0; i < trimmed.length; i++) {
            String row = pattern[info.firstRow + i];
            trimmed[i] = row.substring(info.firstColumn, Math.min(row.length(), info.lastColumn + 1));
        }
        return trimmed;
    }

    /**
     * The bounds of the non-empty slots, or null when there are none.
     */
    public static @Nullable PatternInfo createInfo(String[] pattern) {
        int firstRow = -1, lastRow = -1, firstColumn = Integer.MAX_VALUE, lastColumn = -1;
        for (int r = 0; r < pattern.length; r++) {
            for (int c = 0; c < pattern[r].length(); c++) {
                if (pattern[r].charAt(c) != 'x') {
                    if (firstRow == -1) firstRow = r;
                    lastRow = r;
                    firstColumn = Math.min(firstColumn, c);
                    lastColumn = Math.max(lastColumn, c);
                }
            }
        }
        if (firstRow == -1) {
            return null;
        }
        return new PatternInfo(firstRow, lastRow, firstColumn, lastColumn);
    }
}
