/*
 * Counts packets per name for debugging. A timer thread prints a smoothed per-second rate for each
 * name and their total every second, then resets the counts.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;

public class PacketRateCounter {

    public static HashMap<String, PacketRateCounter> counters = new HashMap<>();

    public static void increment(String name)
    {
        counters.computeIfAbsent(name, n -> new PacketRateCounter()).count++;
    }

    static {
        // Scheduled when the class first loads. It runs off the main thread, first after 20 ticks
        // and then every 20 ticks.
        Bukkit.getScheduler().runTaskTimerAsynchronously(Main.getInstance(), PacketRateCounter::printStats, 20, 20);
    }

    static void printStats() {
        System.out.println("--------");
        System.out.println("Avg packets sent last 1 second.");
        float total = 0f;
        for (Map.Entry<String, PacketRateCounter> entry : counters.entrySet()) {
            System.out.println( entry.getKey() + " | " + entry.getValue().getAverage());
            total += entry.getValue().getAverage();
            entry.getValue().count = 0;
        }
        System.out.println("# Total AVG: " + total);
        System.out.println("--------");
    }

    static float lerp(float a, float b) {
        // Keeps a quarter of a and three quarters of b, for example lerp(8, 4) = 8 + 0.75 * (4 -
        // 8) = 5.
        return a + 0.75f * ( b - a );
    }

    public int count = 1;
    float smoothed = 1;

    /**
     * Updates smoothed on every call, so the result depends on how often it is called.
     */
    public float getAverage() {
        smoothed = lerp(count, smoothed);
        return smoothed;
    }
}
