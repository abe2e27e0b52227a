// Stand-in for the Bukkit API: a scheduled task.
package org.bukkit.scheduler;

/**
 * Has no cancel method, unlike Bukkit's BukkitTask.
 */
public class BukkitTask {
    private final int taskId;
    final Runnable runnable;
    final long period;
    long nextTick;

    BukkitTask(int taskId, Runnable runnable, long nextTick, long period) {
        this.taskId = taskId;
        this.runnable = runnable;
        this.nextTick = nextTick;
        this.period = period;
    }

    public int getTaskId() {
        return taskId;
    }
}
