// Stand-in for the Bukkit/Paper server API: BossBar, a bar shown at the top of players' screens, with the members the plugin calls.
package org.bukkit.boss;

import java.util.List;

import org.bukkit.entity.Player;

public interface BossBar {
    void setTitle(String title);

    String getTitle();

    void setProgress(double progress);

    double getProgress();

    void setVisible(boolean visible);

    void addPlayer(Player player);

    void removePlayer(Player player);

    void removeAll();

    List<Player> getPlayers();
}
