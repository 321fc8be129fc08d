/*
 * Counts packets per 20-tick window and keeps averagePackets as the integer mean of the last five
 * windows, e.g. 10, 20, 30, 40 and 50 give 30; it reads 0 until five windows have passed.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import java.util.LinkedList;
import java.util.Queue;

import org.bukkit.Bukkit;

public class PacketRateCounter2 {
    volatile int tickPackets;
    volatile int averagePackets;
    Queue<Integer> samples = new LinkedList<>();

    public PacketRateCounter2() {
        Bukkit.getScheduler().runTaskTimer(Main.getInstance(), () -> {
            samples.add(tickPackets);
            if (samples.size() > 4) {
                int sum = 0;
                for (Integer i : samples) {
                    sum += i;
                }
                averagePackets = sum / samples.size();
                samples.remove();
            }
            tickPackets = 0;
        }, 20, 20);
    }

    public void countPacket() {
        tickPackets++;
    }
}
