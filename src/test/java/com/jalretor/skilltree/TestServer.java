package com.jalretor.skilltree;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import standin.Console;

/**
 * The plugin as the stand-in server loads it: a run folder, the built classes (with plugin.yml
 * and config.yml) as the plugin, console lines in and printed lines out.
 */
final class TestServer {

    /** Replacements that uncomment the custom-skill examples of the shipped config.yml. */
    static final String[] CUSTOM_SKILLS = {"\n#  ", "\n  "};

    final Path folder;
    final Path config;
    final Path data;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Console console;

    TestServer(Path folder) {
        this.folder = folder;
        this.config = folder.resolve("plugins/SkillTree/config.yml");
        this.data = folder.resolve("plugins/SkillTree/data/players.yml");
    }

    /** Writes the shipped config.yml with each (find, replace) pair applied. */
    TestServer config(String... replacements) throws IOException {
        String text = Files.readString(Path.of("target/classes/config.yml"));
        for (int i = 0; i < replacements.length; i += 2) {
            assertTrue(text.contains(replacements[i]), "config.yml has no " + replacements[i]);
            text = text.replace(replacements[i], replacements[i + 1]);
        }
        Files.createDirectories(config.getParent());
        Files.writeString(config, text);
        return this;
    }

    /** Starts the server with the plugin and returns what the start printed. */
    String start() throws Exception {
        out.reset();
        console = new Console(folder.toFile(), new PrintStream(out, true, StandardCharsets.UTF_8));
        console.load(new File("target/classes"));
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Runs console lines and returns what they printed. */
    String run(String... lines) {
        out.reset();
        for (String line : lines) console.run(line);
        return out.toString(StandardCharsets.UTF_8);
    }

    String stop() {
        return run("stop");
    }

    Player player(String name) {
        return Bukkit.getPlayerExact(name);
    }

    static String[] times(int n, String line) {
        String[] lines = new String[n];
        java.util.Arrays.fill(lines, line);
        return lines;
    }

    static void has(String output, String... parts) {
        for (String part : parts) assertTrue(output.contains(part), "missing: " + part + "\nin:\n" + output);
    }

    static void hasNot(String output, String... parts) {
        for (String part : parts) assertFalse(output.contains(part), "unexpected: " + part + "\nin:\n" + output);
    }
}
