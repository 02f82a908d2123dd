/*
 * Keeps the plugin settings as pretty-printed JSON in hycommands.json inside the given folder,
 * read and written with Gson into a HyConfig object. init must be called before get(), which
 * returns null until a config has been set, including when the folder cannot be created. init
 * loads an existing file or writes the defaults. A file that cannot be read or parsed falls back
 * to defaults and is copied to hycommands.json.bak.
 */
package com.meltevel.hycommands.core;

import com.meltevel.hycommands.HyCommandsMod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

public class ConfigManager {

    private final Path configDir;
    private final Path configFile;
    private final Gson gson;
    private HyConfig config;

    public ConfigManager(Path dataFolder) {
        this.configDir = dataFolder;
        this.configFile = dataFolder.resolve("hycommands.json");
        this.gson = new GsonBuilder().setPrettyPrinting().create();
    }

    public void init() {
        if (!Files.exists(configDir)) {
            try {
                Files.createDirectories(configDir);
            } catch (IOException e) {
                HyCommandsMod.log().severe("Failed to create config directory: " + e.getMessage());
                // Returning here leaves config unset, so get() keeps returning null.
                return;
            }
        }

        if (Files.exists(configFile)) {
            load();
        } else {
            config = new HyConfig();
            save();
        }
    }

    public void load() {
        try (Reader reader = Files.newBufferedReader(configFile)) {
            config = gson.fromJson(reader, HyConfig.class);
            // Gson returns null for an empty file, so an empty file is treated as defaults.
            if (config == null)
                config = new HyConfig();
            HyCommandsMod.log().info("Configuration loaded.");
        } catch (IOException | JsonParseException e) {
            HyCommandsMod.log().severe("Failed to load config: " + e.getMessage());
            // Fallback to default
            config = new HyConfig();
            // Copied aside because the next save, at the latest on shutdown, overwrites the file
            // with the defaults.
            JsonRepository.keepAside(configFile);
        }
    }

    public void save() {
        try (Writer writer = Files.newBufferedWriter(configFile)) {
            gson.toJson(config, writer);
            HyCommandsMod.log().info("Configuration saved.");
        } catch (IOException e) {
            HyCommandsMod.log().severe("Failed to save config: " + e.getMessage());
        }
    }

    public HyConfig get() {
        return config;
    }
}
