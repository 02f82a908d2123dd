package com.meltevel.hycommands;

import org.junit.jupiter.api.Test;

import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertFalse;

class SleepTest extends PluginSession {

    @Test
    void oneOfTwoPlayersAsleepAtNightBringsTheMorning() throws Exception {
        // One of two is 50%, enough at the default share. "wait 1.5" covers at least one check,
        // which runs once a second.
        String out = run("join alice", "join bob", "time 0.9", "sleep alice", "wait 1.5", "time");
        assertShows(out, "[bob] The night was skipped: 1 of 2 players slept.", "Time of day: 0.25 (06:00)");
    }

    @Test
    void oneOfThreeIsTooFewUntilSleeppercentLowersTheShare() throws Exception {
        // One of three is 33%, below the default share, and the /sleeppercent without permission
        // leaves it unchanged.
        String out = run("join alice", "join bob", "join carol", "time 0.9", "sleep alice", "wait 1.5",
                "alice /sleeppercent 30");
        assertShows(out, "[alice] You do not have permission to use /sleeppercent.");
        assertFalse(out.contains("skipped"), out);
        assertShows(run("time"), "Time of day: 0.90");
        // With 30%, 1 of 3 passes, since 100 >= 90. The 150 is refused first and changes nothing.
        out = run("grant alice hycommands.sleeppercent", "alice /sleeppercent 150", "alice /sleeppercent 30",
                "wait 1.5", "time");
        assertShows(out, "[alice] The percentage must be from 0 to 100.",
                "[alice] Players needed to skip the night: 30%", "Time of day: 0.25");
        assertShows(Files.readString(dataFolder().resolve("hycommands.json")), "\"percentageRequired\": 30");
    }

    @Test
    void nothingIsSkippedByDayOrWithSleepDisabled() throws Exception {
        run("join alice", "time 0.5", "sleep alice", "wait 1.5");
        assertShows(run("time"), "Time of day: 0.50");
        // No restart is needed, because SleepMonitor reads the switch on every check.
        config().world.sleep.enabled = false;
        run("time 0.9", "wait 1.5");
        assertShows(run("time"), "Time of day: 0.90");
    }
}
