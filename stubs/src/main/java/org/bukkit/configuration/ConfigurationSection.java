// Stand-in for the Minecraft server API (not the real Bukkit API): only what SkillTree calls.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A section of a configuration, read and written by dotted paths. Nested sections are held as
 * ConfigurationSection values; keys are strings (a YAML key 1 reads as "1").
 */
public class ConfigurationSection {

    private final Map<String, Object> values = new LinkedHashMap<>();

    /** This section's keys in order; with deep, the paths of nested keys too. */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            keys.add(e.getKey());
            if (deep && e.getValue() instanceof ConfigurationSection s) {
                for (String sub : s.getKeys(true)) keys.add(e.getKey() + "." + sub);
            }
        }
        return keys;
    }

    /** The value at a dotted path, or null. */
    public Object get(String path) {
        ConfigurationSection sec = this;
        String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length - 1; i++) {
            if (!(sec.values.get(parts[i]) instanceof ConfigurationSection next)) return null;
            sec = next;
        }
        return sec.values.get(parts[parts.length - 1]);
    }

    /** Sets the value at a dotted path, making the sections on the way; null removes it. */
    public void set(String path, Object value) {
        ConfigurationSection sec = this;
        String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length - 1; i++) {
            ConfigurationSection parent = sec;
            sec = sec.getConfigurationSection(parts[i]);
            if (sec == null) {
                sec = new ConfigurationSection();
                parent.values.put(parts[i], sec);
            }
        }
        if (value == null) sec.values.remove(parts[parts.length - 1]);
        else sec.values.put(parts[parts.length - 1], value);
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection s ? s : null;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object v = get(path);
        return v == null || v instanceof ConfigurationSection ? def : v.toString();
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean b ? b : def;
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number n ? n.intValue() : def;
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number n ? n.doubleValue() : def;
    }

    /** The list at a path as strings; empty when there is none. */
    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            for (Object o : list) {
                if (o != null) out.add(o.toString());
            }
        }
        return out;
    }

    /** Fills this section from parsed YAML, turning nested maps into sections. */
    protected void fill(Map<?, ?> data) {
        for (Map.Entry<?, ?> e : data.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Map<?, ?> m) {
                ConfigurationSection sec = new ConfigurationSection();
                sec.fill(m);
                v = sec;
            }
            values.put(String.valueOf(e.getKey()), v);
        }
    }

    /** This section as plain nested maps, for writing YAML. */
    protected Map<String, Object> toMap() {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            out.put(e.getKey(), e.getValue() instanceof ConfigurationSection s ? s.toMap() : e.getValue());
        }
        return out;
    }
}
