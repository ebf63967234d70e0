// Stand-in for the Minecraft server API (not the real Bukkit API): only what SkillTree calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Runs tasks on the next tick. */
public final class BukkitScheduler {

    private final List<Runnable> pending = new ArrayList<>();

    public void runTask(Plugin plugin, Runnable task) {
        pending.add(task);
    }

    /** One server tick: runs the tasks scheduled before it. */
    public void tick() {
        List<Runnable> due = new ArrayList<>(pending);
        pending.clear();
        for (Runnable task : due) task.run();
    }
}
