// Stand-in for the Bukkit/Paper server API: an in-memory boss bar; keyed bars are kept until removed.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.NamespacedKey;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.KeyedBossBar;
import org.bukkit.entity.Player;

public class StandInBossBar implements KeyedBossBar {
    private static final Map<NamespacedKey, StandInBossBar> keyed = new HashMap<>();

    private final NamespacedKey key;
    private final List<Player> players = new ArrayList<>();
    private String title;
    private BarColor color;
    private BarStyle style;
    private double progress = 1.0;
    private boolean visible = true;

    public StandInBossBar(NamespacedKey key, String title, BarColor color, BarStyle style) {
        this.key = key;
        this.title = title;
        this.color = color;
        this.style = style;
    }

    public static synchronized StandInBossBar create(NamespacedKey key, String title, BarColor color, BarStyle style) {
        if (keyed.containsKey(key)) throw new IllegalArgumentException("A boss bar with the key " + key + " already exists");
        StandInBossBar bar = new StandInBossBar(key, title, color, style);
        keyed.put(key, bar);
        return bar;
    }

    public static synchronized StandInBossBar get(NamespacedKey key) {
        return keyed.get(key);
    }

    public static synchronized boolean remove(NamespacedKey key) {
        StandInBossBar bar = keyed.remove(key);
        if (bar != null) bar.removeAll();
        return bar != null;
    }

    @Override public NamespacedKey getKey() { return key; }
    @Override public void setTitle(String title) { this.title = title; }
    @Override public String getTitle() { return title; }
    @Override public void setProgress(double progress) {
        if (progress < 0.0 || progress > 1.0) throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
        this.progress = progress;
    }
    @Override public double getProgress() { return progress; }
    @Override public void setVisible(boolean visible) { this.visible = visible; }
    @Override public synchronized void addPlayer(Player player) { if (!players.contains(player)) players.add(player); }
    @Override public synchronized void removePlayer(Player player) { players.remove(player); }
    @Override public synchronized void removeAll() { players.clear(); }
    @Override public synchronized List<Player> getPlayers() { return new ArrayList<>(players); }
}
