// Stand-in for the Bukkit API: a scheduler driven tick by tick, which runs async tasks on its own thread too.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;
    private int lastTaskId;

    private BukkitTask schedule(Runnable runnable, long delay, long period) {
        BukkitTask task = new BukkitTask(++lastTaskId, runnable, currentTick + Math.max(delay, 0), period);
        tasks.add(task);
        return task;
    }

    /**
     * The plugin argument is ignored, so disabling a plug-in leaves its tasks scheduled, whereas
     * Bukkit cancels the tasks of a disabled plug-in.
     */
    public BukkitTask runTask(Plugin plugin, Runnable runnable) {
        return schedule(runnable, 0, -1);
    }

    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable runnable, long delay) {
        return schedule(runnable, delay, -1);
    }

    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable runnable, long delay, long period) {
        return schedule(runnable, delay, period);
    }

    public void cancelTask(int taskId) {
        tasks.removeIf(task -> task.getTaskId() == taskId);
    }

    public long getCurrentTick() {
        return currentTick;
    }

    /** Each tick runs every task then due, including those that tasks of the same tick schedule. */
    public void advance(long ticks) {
        for (long i = 0; i < ticks; i++) {
            currentTick++;
            BukkitTask due;
            while ((due = tasks.stream().filter(task -> task.nextTick <= currentTick).findFirst().orElse(null)) != null) {
                if (due.period > 0) {
                    due.nextTick += due.period;
                } else {
                    tasks.remove(due);
                }
                try {
                    due.runnable.run();
                } catch (RuntimeException e) {
                    System.out.println("Task " + due.getTaskId() + " failed: " + e);
                }
            }
        }
    }
}
