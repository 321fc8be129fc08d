// Stand-in for the companion library: Metrics, with the members the plugin calls. It keeps the charts and sends nothing.
package dev.lone.LoneLibs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.bukkit.plugin.Plugin;

public class Metrics {
    private final Plugin plugin;
    private final int serviceId;
    private final List<CustomChart> charts = new ArrayList<>();

    public Metrics(Plugin plugin, int serviceId) {
        this.plugin = plugin;
        this.serviceId = serviceId;
    }

    public void addCustomChart(CustomChart chart) {
        charts.add(chart);
    }

    public abstract static class CustomChart {
        final String chartId;

        protected CustomChart(String chartId) {
            this.chartId = chartId;
        }
    }

    public static class SimplePie extends CustomChart {
        final Callable<String> callable;

        public SimplePie(String chartId, Callable<String> callable) {
            super(chartId);
            this.callable = callable;
        }
    }
}
