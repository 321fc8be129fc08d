/*
 * Wraps one boss bar bound to a single player. The bar is created hidden and shown on demand, and
 * its delayed hide is skipped if the bar was shown again in the meantime.
 */
package ia.command;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

public class VehicleBossBar {
    final Player player;
    final BossBar bossBar;
    long lastShownTime;

    public VehicleBossBar(Player player, String title, BarColor color, BarStyle style) {
        this.player = player;
        this.bossBar = Bukkit.createBossBar(title, color, style);
        bossBar.addPlayer(player);
        bossBar.setVisible(false);
    }

    public void show() {
        this.bossBar.setVisible(true);
        this.lastShownTime = System.currentTimeMillis();
    }

    public void hide() {
        this.bossBar.setVisible(false);
    }

    public void hideAfterDelay() {
        Scheduler.runLater(() -> {
            // lastShownTime is read when the task runs, so a show() call within the last 2500 ms
            // keeps the bar up.
            if (System.currentTimeMillis() - lastShownTime <= 2500)
                return; //Was displayed again on the timeframe
            hide();
        }, 60L);
    }

    public void setTitle(String text) {
        this.bossBar.setTitle(text);
    }

    public void removePlayer() {
        this.bossBar.removePlayer(player);
    }
}
