// Stand-in for the Bukkit API: the listeners of the plug-in, and the events passed to them.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private final List<Listener> listeners = new ArrayList<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    /** Disabling calls onDisable and drops the listeners; one plug-in runs, so they are all its own. */
    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            System.out.println("[" + plugin.getDescription().getName() + "] Disabling " + plugin.getDescription().getName());
            plugin.setEnabled(false);
            listeners.clear();
        }
    }

    /** Passes the event to every @EventHandler method that takes its type; a failing handler is printed. */
    public void callEvent(Object event) {
        for (Listener listener : new ArrayList<>(listeners)) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (InvocationTargetException | IllegalAccessException e) {
                        System.out.println("Could not pass " + event.getClass().getSimpleName() + ": " + (e.getCause() == null ? e : e.getCause()));
                    }
                }
            }
        }
    }
}
