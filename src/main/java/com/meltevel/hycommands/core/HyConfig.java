/*
 * Holds every setting as a public field with a default value, grouped into nested classes that
 * Gson maps to nested JSON objects. Each class has an implicit no-argument constructor, so Gson
 * runs these initializers, and keys missing from the file keep their defaults. On load failure the
 * whole tree is replaced by a new HyConfig.
 */
package com.meltevel.hycommands.core;

import com.meltevel.hycommands.core.teleport.StandardLocation;

import java.util.HashMap;
import java.util.Map;

/**
 * Root configuration object for HyCommands.
 * Serialized to hycommands.json
 */
public class HyConfig {

    public boolean debugMode = false;

    public Messages messages = new Messages();
    public HomeConfig homes = new HomeConfig();
    public TeleportConfig teleport = new TeleportConfig();
    public RtpConfig rtp = new RtpConfig();
    public TpaConfig tpa = new TpaConfig();
    public WorldConfig world = new WorldConfig();

    public static class Messages {
        /**
         * Texts use &-prefixed codes, and {time} marks where a number of seconds is inserted.
         */
        public String prefix = "&8[&bHyCommands&8] &7";
        public String noPermission = "&cYou lack the permissions to execute this command.";
        public String cooldown = "&cPlease wait {time}s before using this command again.";
        public String warmup = "&eTeleporting in {time}s... Stay still.";
        public String warmupMoved = "&cMovement detected! Teleport cancelled.";
        public String playerNotFound = "&cPlayer not found or offline.";
    }

    public static class HomeConfig {
        public boolean enabled = true;
        public int defaultLimit = 3;
        public int warmupSeconds = 3;
        public int cooldownSeconds = 60;
    }

    public static class TeleportConfig {
        public BackConfig back = new BackConfig();
        public SpawnConfig spawn = new SpawnConfig();

        public static class BackConfig {
            public boolean enabled = true;
            /**
             * Read during setup: when false, no death listener is created or registered.
             */
            public boolean saveOnDeath = true;
            /**
             * Read during setup as the history repository's size cap, 5 entries by default.
             */
            public int historySize = 5;
            public int warmupSeconds = 0;
            public int cooldownSeconds = 120;
        }

        public static class SpawnConfig {
            public boolean enabled = true;
            public int warmupSeconds = 3;
            public int cooldownSeconds = 60;
        }
    }

    public static class RtpConfig {
        public boolean enabled = true;
        public int minRadius = 200;
        public int maxRadius = 5000;
        public int cooldownSeconds = 300;
        public int warmupSeconds = 5;
        public int retries = 10;
    }

    public static class TpaConfig {
        public boolean enabled = true;
        /**
         * Passed to the request manager during setup as its default timeout.
         */
        public int requestTimeoutSeconds = 60;
        public int warmupSeconds = 3;
        public int cooldownSeconds = 0;
    }

    public static class WorldConfig {
        public SleepConfig sleep = new SleepConfig();
        /**
         * Starts empty; only entries present in the JSON file fill it.
         */
        public Map<String, StandardLocation> spawns = new HashMap<>();

        public static class SleepConfig {
            public boolean enabled = true;
            public int percentageRequired = 50;
        }
    }
}
