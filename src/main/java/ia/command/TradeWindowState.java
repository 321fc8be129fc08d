/*
 * Per-player record of a merchant window id and the index of the last original recipe in it.
 */
package ia.command;

public class TradeWindowState {
    public int windowId;
    public int lastIndex;
    public TradeWindowState(int windowId, int lastIndex) {
        this.windowId = windowId;
        this.lastIndex = lastIndex;
    }
}
