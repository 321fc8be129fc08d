package ia.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * The plugin's tasks on the server scheduler, delays and periods in ticks. Each task is kept
 * under the class that scheduled it, so cancelTasks can stop all the tasks of one class.
 */
public final class Scheduler {
    private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);
    private static final Map<Class<?>, List<BukkitTask>> tasksByOwner = new HashMap<>();

    private Scheduler() {
    }

    private static Plugin plugin() {
        return JavaPlugin.getProvidingPlugin(Scheduler.class);
    }

    private static BukkitTask track(BukkitTask task) {
        Class<?> owner = WALKER.walk(frames -> frames.map(StackWalker.StackFrame::getDeclaringClass)
                .filter(c -> c != Scheduler.class).findFirst().orElse(Scheduler.class));
        synchronized (tasksByOwner) {
            List<BukkitTask> tasks = tasksByOwner.computeIfAbsent(owner, k -> new ArrayList<>());
            tasks.removeIf(BukkitTask::isCancelled);
            tasks.add(task);
        }
        return task;
    }

    /** On the server thread, on the next tick. */
    public static BukkitTask runSync(Runnable task) {
        return track(Bukkit.getScheduler().runTask(plugin(), task));
    }

    public static BukkitTask runAsync(Runnable task) {
        return track(Bukkit.getScheduler().runTaskAsynchronously(plugin(), task));
    }

    public static BukkitTask runLater(Runnable task, long delay) {
        return track(Bukkit.getScheduler().runTaskLater(plugin(), task, delay));
    }

    /** After the delay when later is set; otherwise the task runs now and null is returned. */
    public static BukkitTask runLater(Runnable task, long delay, boolean later) {
        if (!later) {
            task.run();
            return null;
        }
        return runLater(task, delay);
    }

    /** Every period ticks from now; the task is given its own BukkitTask, to cancel itself. */
    public static BukkitTask runTimer(Consumer<BukkitTask> task, long period) {
        return runTimer(task, 0, period);
    }

    public static BukkitTask runTimer(Consumer<BukkitTask> task, long delay, long period) {
        BukkitTask[] self = new BukkitTask[1];
        self[0] = Bukkit.getScheduler().runTaskTimer(plugin(), () -> task.accept(self[0]), delay, period);
        return track(self[0]);
    }

    public static BukkitTask runTimerAsync(Consumer<BukkitTask> task, long delay, long period) {
        BukkitTask[] self = new BukkitTask[1];
        self[0] = Bukkit.getScheduler().runTaskTimerAsynchronously(plugin(), () -> task.accept(self[0]), delay, period);
        return track(self[0]);
    }

    /** Cancels the tasks that the class scheduled. */
    public static void cancelTasks(Class<?> owner) {
        List<BukkitTask> tasks;
        synchronized (tasksByOwner) {
            tasks = tasksByOwner.remove(owner);
        }
        if (tasks != null) {
            tasks.forEach(BukkitTask::cancel);
        }
    }
}
