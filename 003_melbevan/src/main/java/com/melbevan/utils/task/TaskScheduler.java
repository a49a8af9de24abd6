/*
 * Schedules Runnables with a fixed delay on the injected executor and records each returned Future
 * in a map keyed by the task's class. A task can later be cancelled by its Future or by its class,
 * while stop() with no argument shuts the whole executor down. The map is a plain unsynchronized
 * HashMap, returned live by getScheduledTasks.
 */
package com.melbevan.utils.task;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Eases the management of repetitive tasks
 */
public class TaskScheduler {

    private static final Logger LOGGER = LoggerFactory.getLogger(TaskScheduler.class);

    private ScheduledExecutorService executorService;
    /**
     * One entry per class: scheduling a second task of the same class replaces the first entry,
     * leaving the earlier task running but reachable only through its Future.
     */
    private Map<Class, Future> scheduledTasks;

    public TaskScheduler(ScheduledExecutorService executorService) {
        this.executorService = executorService;
        this.scheduledTasks = new HashMap<>();

    }

    public void start(Runnable task, long period, TimeUnit timeUnit) {
        startScheduledTask(task, period, timeUnit);
    }

    public Future startScheduledTask(Runnable task, long period, TimeUnit timeUnit) {
        LOGGER.debug("Executing {} every {} {}", task.getClass().getName(), period, timeUnit.name());
        // The initial delay equals the period: with period 5 and SECONDS the first run starts
        // after 5 s, and each later run 5 s after the previous one ends.
        Future scheduledTask = executorService.scheduleWithFixedDelay(task, period, period, timeUnit);
        this.getScheduledTasks().put(task.getClass(), scheduledTask);
        return scheduledTask;
    }

    public void stop() {
        LOGGER.debug("Terminating executor");
        if (this.executorService != null) {
            // Entries in scheduledTasks are not removed on shutdown.
            this.executorService.shutdown();
        }
    }

    public boolean stop(Future task) {
        return this.stop(task, true);
    }

    public boolean stop(Future task, boolean mayInterrupt) {
        LOGGER.debug("Terminating task");
        if (task != null) {
            // cancel returns false for a task already done or cancelled, and its map entries then
            // remain; on success every entry holding this Future is removed.
            boolean success = task.cancel(mayInterrupt);
            if (success) {
                Iterator<Map.Entry<Class, Future>> iterator = scheduledTasks.entrySet().iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getValue().equals(task)) {
                        iterator.remove();
                    }
                }
            }

            return success;
        } else {
            LOGGER.error("Unable to terminate null task.");
            return false;
        }
    }

    public boolean stop(Class clazz) {
        return this.stop(clazz, true);
    }

    public boolean stop(Class clazz, boolean mayInterrupt) {
        // A class that was never scheduled gives null here, and the call then returns false.
        Future task = this.getScheduledTasks().get(clazz);
        boolean success = task != null && task.cancel(mayInterrupt);

        if (success) {
            this.getScheduledTasks().remove(clazz);
        }

        return success;
    }

    public Map<Class, Future> getScheduledTasks() {
        return scheduledTasks;
    }
}
