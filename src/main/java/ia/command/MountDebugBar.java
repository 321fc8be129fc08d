/*
 * Lazily created singleton boss bar whose title, refreshed every 10 ticks, shows the average from
 * inputPacketCounter and the custom entity count; viewers are added and removed per player. Its
 * constructor also registers a MovePacketListener that feeds movePacketCounter.
 */
package ia.command;

import com.comphenix.protocol.PacketType;

import dev.lone.itemsadder.Main;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

@Deprecated
public class MountDebugBar {
    private static MountDebugBar instance;

    public static MountDebugBar getInstance() {
        if (instance == null)
            instance = new MountDebugBar();
        return instance;
    }

    public BossBar bar;
    public PacketRateCounter2 inputPacketCounter;
    public PacketRateCounter2 movePacketCounter;

    MountDebugBar() {
        this.bar = Bukkit.createBossBar("", BarColor.WHITE, BarStyle.SOLID);
        // When the plugin is not enabled the bar exists, but the counters, the title task and the
        // packet listener are never set up, so both counter fields stay null.
        if (!Main.getInstance().isEnabled()) {
            return;
        }
        this.inputPacketCounter = new PacketRateCounter2();
        this.movePacketCounter = new PacketRateCounter2();
        // Starts after 10 ticks and repeats every 10 ticks.
        Bukkit.getScheduler().runTaskTimer(Main.getInstance(), this::updateTitle, 10, 10);
        PacketSender.registerListener(new MovePacketListener(this, Main.getInstance(),
                PacketType.Play.Client.POSITION_LOOK,
                PacketType.Play.Client.LOOK,
                PacketType.Play.Client.POSITION
        ));
    }

    public void addViewer(Player p) {
        bar.addPlayer(p);
    }

    public void removeViewer(Player p) {
        bar.removePlayer(p);
    }

    public void clearViewers() {
        bar.removeAll();
    }

    public void updateTitle() {
        bar.setTitle(
                "AnimPackets/s: " + inputPacketCounter.averagePackets
                        + " | Mobs: " + CustomEntityManager.getInstance().getEntityCount()
        );
    }
}
