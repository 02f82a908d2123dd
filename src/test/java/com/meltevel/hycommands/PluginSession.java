package com.meltevel.hycommands;

import com.hypixel.hytale.server.core.plugin.StandInServer;
import com.meltevel.hycommands.core.HyConfig;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Loads the plug-in as the host does, through the stand-in server's console, with a data directory
 * below a mods folder, and types console lines into it.
 */
abstract class PluginSession {

    @TempDir
    Path serverDir;
    StandInServer server;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream stdout;

    @BeforeEach
    void startServer() throws Exception {
        stdout = System.out;
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        server = new StandInServer(serverDir.resolve("mods/meltevel_HyCommands"));
    }

    @AfterEach
    void stopServer() {
        // Stops the plug-in so its files are saved, then restores the real stdout for later tests.
        server.stop();
        System.setOut(stdout);
    }

    /** Stops the plug-in, which saves its files, and loads it again on the same data folder. */
    void restart() throws Exception {
        server.stop();
        // The data folder is kept between loads, so state saved on stop is read back.
        server = new StandInServer(serverDir.resolve("mods/meltevel_HyCommands"));
    }

    /** Stops the plug-in, writes the text over one of its files, and loads it again. */
    void restartWith(String file, String text) throws Exception {
        server.stop();
        Files.writeString(dataFolder().resolve(file), text);
        server = new StandInServer(serverDir.resolve("mods/meltevel_HyCommands"));
    }

    /** Types the lines into the console and returns what was printed meanwhile. */
    String run(String... lines) throws Exception {
        // The buffer holds output from every earlier run and restart, so only the bytes after this
        // offset are returned.
        int from = printed.size();
        for (String line : lines) {
            server.handle(line);
        }
        byte[] all = printed.toByteArray();
        return new String(all, from, all.length - from, StandardCharsets.UTF_8);
    }

    HyConfig config() {
        return HyCommandsMod.get().getConfigManager().get();
    }

    Path dataFolder() {
        return serverDir.resolve("mods/HyCommands");
    }

    static void assertShows(String output, String... expected) {
        for (String text : expected) {
            assertTrue(output.contains(text), "expected \"" + text + "\" in:\n" + output);
        }
    }
}
