// Stand-in for the Minecraft server API (not the real Bukkit API): only what SkillTree calls.
package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/** Loads and enables plugins, and hands events to their listeners. */
public final class PluginManager {

    private record Handler(Listener listener, Method method, EventHandler annotation) {}

    private final Server server;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    /**
     * Loads a plugin jar (or classes folder): reads its plugin.yml, registers its commands and
     * permission defaults, makes its main class through a class loader over it, and enables it.
     */
    public JavaPlugin loadPlugin(File source) throws IOException, ReflectiveOperationException {
        URLClassLoader loader = new URLClassLoader(new URL[] {source.toURI().toURL()},
                PluginManager.class.getClassLoader());
        URL descriptor = loader.findResource("plugin.yml");
        if (descriptor == null) throw new IOException(source + " holds no plugin.yml");
        Map<?, ?> desc;
        try (InputStream in = descriptor.openStream()) {
            desc = new Yaml().load(in);
        }
        String name = String.valueOf(desc.get("name"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(String.valueOf(desc.get("main")))
                .getDeclaredConstructor().newInstance();
        plugin.init(server, name, new File(server.getFolder(), "plugins/" + name), loader);
        if (desc.get("commands") instanceof Map<?, ?> commands) {
            for (Map.Entry<?, ?> e : commands.entrySet()) {
                List<String> aliases = new ArrayList<>();
                if (e.getValue() instanceof Map<?, ?> c && c.get("aliases") != null) {
                    Object a = c.get("aliases");
                    for (Object alias : a instanceof List<?> list ? list : List.of(a)) aliases.add(String.valueOf(alias));
                }
                server.registerCommand(new PluginCommand(String.valueOf(e.getKey()), aliases, plugin));
            }
        }
        if (desc.get("permissions") instanceof Map<?, ?> permissions) {
            for (Map.Entry<?, ?> e : permissions.entrySet()) {
                if (e.getValue() instanceof Map<?, ?> p && p.get("default") != null) {
                    server.setPermissionDefault(String.valueOf(e.getKey()), String.valueOf(p.get("default")));
                }
            }
        }
        plugin.getLogger().info("Enabling " + name + " v" + desc.get("version"));
        plugin.onEnable();
        plugins.add(plugin);
        return plugin;
    }

    /** Disables every plugin, as at server stop. */
    public void disablePlugins() {
        for (JavaPlugin plugin : plugins) {
            plugin.getLogger().info("Disabling " + plugin.getName());
            plugin.onDisable();
        }
        plugins.clear();
    }

    /** Registers the listener's @EventHandler methods. */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method m : listener.getClass().getMethods()) {
            EventHandler annotation = m.getAnnotation(EventHandler.class);
            if (annotation != null && m.getParameterCount() == 1
                    && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                handlers.add(new Handler(listener, m, annotation));
            }
        }
    }

    /**
     * Runs the handlers for the event in priority order, skipping ignoreCancelled ones once it
     * is cancelled. A handler that throws is logged and the others still run.
     */
    public <E extends Event> E callEvent(E event) {
        List<Handler> ordered = new ArrayList<>(handlers);
        ordered.sort(Comparator.comparing(h -> h.annotation().priority()));
        for (Handler h : ordered) {
            if (!h.method().getParameterTypes()[0].isInstance(event)) continue;
            if (h.annotation().ignoreCancelled() && event.isCancelled()) continue;
            try {
                h.method().invoke(h.listener(), event);
            } catch (InvocationTargetException ex) {
                server.print("error: could not pass " + event.getClass().getSimpleName() + " to "
                        + h.listener().getClass().getSimpleName() + ": " + ex.getCause());
                ex.getCause().printStackTrace();
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return event;
    }
}
