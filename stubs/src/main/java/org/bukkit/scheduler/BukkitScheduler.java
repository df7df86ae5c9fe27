package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for Bukkit's BukkitScheduler: queued tasks run on the next tick. */
public class BukkitScheduler {

	private List<Runnable> queued = new ArrayList<>();

	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task) { queued.add(task); }

	/** Runs the tasks queued so far; those they queue wait for the next tick. */
	public void tick() {

		List<Runnable> due = queued;
		queued = new ArrayList<>();
		for (Runnable task : due) task.run();
	}
}
