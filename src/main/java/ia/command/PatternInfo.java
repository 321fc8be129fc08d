package ia.command;

/**
 * Where the symbols of a shaped pattern sit: the rows and columns from the first to the last
 * non-empty one.
 */
public class PatternInfo {
    public final int firstRow;
    public final int lastRow;
    public final int firstColumn;
    public final int lastColumn;

    PatternInfo(int firstRow, int lastRow, int firstColumn, int lastColumn) {
        this.firstRow = firstRow;
        this.lastRow = lastRow;
        this.firstColumn = firstColumn;
        this.lastColumn = lastColumn;
    }

    public int getWidth() {
        return lastColumn - firstColumn + 1;
    }

    public int getHeight() {
        return lastRow - firstRow + 1;
    }
}
