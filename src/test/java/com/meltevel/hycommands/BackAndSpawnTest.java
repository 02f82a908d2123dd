package com.meltevel.hycommands;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertFalse;

class BackAndSpawnTest extends PluginSession {

    /**
     * With no warmup, /spawn teleports within the same run call, so its output can be checked at
     * once.
     */
    @BeforeEach
    void spawnWithoutWarmup() {
        config().teleport.spawn.warmupSeconds = 0;
    }

    @Test
    void backReturnsToWhereSpawnTookThePlayerFrom() throws Exception {
        // The first /back has nothing to go to. /spawn records the spot it left, and the second
        // /back returns there.
        String out = run("join alice", "alice /back", "move alice 10 70 -5", "alice /spawn", "alice /back");
        assertShows(out, "[alice] No previous location to return to.", "alice teleported to 0.0, 64.0, 0.0",
                "[alice] Teleported to spawn!", "alice teleported to 10.0, 70.0, -5.0",
                "[alice] Teleported to your previous location.");
    }

    @Test
    void historyKeepsOnlyTheNewestLocations() throws Exception {
        // Settings here are read at start, so they take effect after the restart.
        config().teleport.back.historySize = 2;
        config().teleport.spawn.cooldownSeconds = 0;
        restart();
        run("join alice", "move alice 1 64 0", "alice /spawn", "move alice 2 64 0", "alice /spawn", "move alice 3 64 0",
                "alice /spawn");
        // /back takes entries without adding any. With size 2, it gives 3 then 2, and spot 1 was
        // dropped.
        String out = run("alice /back", "alice /back", "alice /back");
        assertShows(out, "alice teleported to 3.0", "alice teleported to 2.0", "[alice] No previous location");
        assertFalse(out.contains("alice teleported to 1.0"), out);
    }

    @Test
    void setspawnNeedsItsPermissionThenSpawnGoesThere() throws Exception {
        // The refused /setspawn must not move spawn, so /spawn later goes to the granted one.
        assertShows(run("join alice", "move alice 7 66 7", "alice /setspawn"),
                "[alice] You do not have permission to use /setspawn.");
        String out = run("grant alice hycommands.setspawn", "alice /setspawn", "move alice 0 64 0", "alice /spawn");
        assertShows(out, "[alice] Spawn set for world 'default' at 7.0, 66.0, 7.0", "alice teleported to 7.0, 66.0, 7.0");
        // The file is read without a restart, so the spawn was saved as soon as it was set.
        assertShows(Files.readString(dataFolder().resolve("hycommands.json")), "\"x\": 7.0");
    }

    @Test
    void backReturnsToWhereThePlayerDied() throws Exception {
        // No command moved alice to 10, 70, -5, so only the death could have recorded it.
        String out = run("join alice", "move alice 10 70 -5", "die alice", "move alice 0 64 0", "alice /back");
        assertShows(out, "alice teleported to 10.0, 70.0, -5.0");
    }

    @Test
    void deathsAreNotRecordedWithSaveOnDeathOff() throws Exception {
        config().teleport.back.saveOnDeath = false;
        // saveOnDeath is applied at start, hence the restart.
        restart();
        assertShows(run("join alice", "move alice 10 70 -5", "die alice", "alice /back"),
                "[alice] No previous location to return to.");
    }
}
