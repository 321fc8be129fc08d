// Stand-in server: the scheduler. Synchronous tasks run on the server thread when tick() reaches them;
// asynchronous ones are handed to a thread pool when they fall due.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInScheduler implements BukkitScheduler {
    private final AtomicInteger ids = new AtomicInteger();
    private final List<Task> tasks = new ArrayList<>();
    private final ExecutorService async = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "Scheduler async");
        t.setDaemon(true);
        return t;
    });
    private long currentTick;

    private final class Task implements BukkitTask {
        final int id = ids.incrementAndGet();
        final Plugin owner;
        final Consumer<BukkitTask> body;
        final long period;
        final boolean isAsync;
        long nextRun;
        volatile boolean cancelled;

        Task(Plugin owner, Consumer<BukkitTask> body, long delay, long period, boolean isAsync) {
            this.owner = owner;
            this.body = body;
            this.period = period;
            this.isAsync = isAsync;
            this.nextRun = currentTick + Math.max(0, delay);
        }

        @Override public int getTaskId() { return id; }
        @Override public Plugin getOwner() { return owner; }
        @Override public boolean isCancelled() { return cancelled; }
        @Override public void cancel() { cancelled = true; }

        void run() {
            try {
                body.accept(this);
            } catch (Throwable e) {
                System.err.println("Task #" + id + " for " + owner.getName() + " generated an exception");
                e.printStackTrace();
            }
        }
    }

    private synchronized Task schedule(Plugin plugin, Consumer<BukkitTask> body, long delay, long period, boolean isAsync) {
        Task task = new Task(plugin, body, delay, period, isAsync);
        tasks.add(task);
        return task;
    }

    /** The ticks run since the start. */
    public synchronized long currentTick() { return currentTick; }

    /** Advances one tick and runs what falls due. */
    public void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            tasks.removeIf(t -> t.cancelled);
            for (Task t : tasks) {
                if (t.nextRun <= currentTick) {
                    due.add(t);
                }
            }
            for (Task t : due) {
                if (t.period > 0) {
                    t.nextRun = currentTick + t.period;
                } else {
                    tasks.remove(t);
                }
            }
        }
        for (Task t : due) {
            if (t.isAsync) {
                async.execute(t::run);
            } else {
                t.run();
            }
        }
    }

    @Override public BukkitTask runTask(Plugin plugin, Runnable task) { return schedule(plugin, t -> task.run(), 0, 0, false); }
    @Override public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return schedule(plugin, t -> task.run(), delay, 0, false); }
    @Override public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return schedule(plugin, t -> task.run(), delay, Math.max(1, period), false); }
    @Override public void runTaskTimer(Plugin plugin, Consumer<? super BukkitTask> task, long delay, long period) { schedule(plugin, task::accept, delay, Math.max(1, period), false); }
    @Override public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) { return schedule(plugin, t -> task.run(), 0, 0, true); }
    @Override public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) { return schedule(plugin, t -> task.run(), delay, 0, true); }
    @Override public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) { return schedule(plugin, t -> task.run(), delay, Math.max(1, period), true); }
    @Override public void runTaskTimerAsynchronously(Plugin plugin, Consumer<? super BukkitTask> task, long delay, long period) { schedule(plugin, task::accept, delay, Math.max(1, period), true); }

    @Override
    public synchronized void cancelTask(int taskId) {
        tasks.stream().filter(t -> t.id == taskId).forEach(Task::cancel);
    }

    @Override
    public synchronized void cancelTasks(Plugin plugin) {
        tasks.stream().filter(t -> t.owner == plugin).forEach(Task::cancel);
    }
}
