// Stand-in for the Minecraft server API (not the real Bukkit API): only what SkillTree calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.ConfigurationSection;

/** A configuration that lives in a file. */
public abstract class FileConfiguration extends ConfigurationSection {

    public abstract void save(File file) throws IOException;
}
