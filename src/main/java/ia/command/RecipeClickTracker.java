/*
 * Tracks one player's recipe clicks for rate limiting. recordClick stamps and counts each click,
 * isTooFast and isFlooding test that state, and warnSpam throttles the console warning.
 */
package ia.command;

import org.bukkit.entity.Player;

public class RecipeClickTracker {
    public Player player;
    public long lastClickTime = System.currentTimeMillis();
    public long windowStartTime = System.currentTimeMillis();
    /**
     * -1 means no warning has been logged yet.
     */
    public long lastWarnTime = -1;
    public int clickCount = 0;

    public RecipeClickTracker(Player player) {
        this.player = player;
    }

    public boolean isTooFast() {
        // True when less than 70 ms have passed since the last recordClick, or since construction.
        return System.currentTimeMillis() - lastClickTime < 70;
    }

    public void warnSpam() {
        // Logs at most once every 350 ms.
        if (lastWarnTime == -1 || (System.currentTimeMillis() - lastWarnTime) >= 350) {
            ConsoleLog.warn("Warning! " + player.getName() + " " + player.getUniqueId() + " is spamming recipe click packets!");
            lastWarnTime = System.currentTimeMillis();
        }
    }

    public void recordClick() {
        lastClickTime = System.currentTimeMillis();
        clickCount++;
    }

    public boolean isFlooding() {
        // Judged only once a full second has passed since the window opened; before that it
        // returns false whatever the count. The finally block resets the count and the window
        // after the result is taken, so 11 clicks give true once and counting then restarts.
        if (System.currentTimeMillis() - windowStartTime >= 1000) {
            try {
                return clickCount > 10;
            } finally {
                clickCount = 0;
                windowStartTime = System.currentTimeMillis();
            }
        }

        return false;
    }
}
