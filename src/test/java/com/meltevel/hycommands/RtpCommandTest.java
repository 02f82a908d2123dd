package com.meltevel.hycommands;

import org.junit.jupiter.api.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RtpCommandTest extends PluginSession {

    @Test
    void rtpDropsFromHeight200WithinTheRadiiThenWaitsOutItsCooldown() throws Exception {
        String out = run("join alice", "move alice 100 64 -100", "alice /rtp", "alice /rtp");
        Matcher landed = Pattern.compile("alice teleported to (\\S+), (\\S+), (\\S+) in default").matcher(out);
        assertTrue(landed.find(), out);
        double distance = Math.hypot(Double.parseDouble(landed.group(1)) - 100, Double.parseDouble(landed.group(3)) + 100);
        // The bounds are the default minimum and maximum radius from the start at 100, -100, each
        // with 0.1 of slack.
        assertTrue(distance > 199.9 && distance < 5000.1, out);
        // The player is dropped from height 200 rather than placed on the ground.
        assertEquals("200.0", landed.group(2));
        assertShows(out, "[alice] You must wait ");
        // /rtp records the starting point, so /back returns there.
        assertShows(run("alice /back"), "alice teleported to 100.0, 64.0, -100.0");
    }

    @Test
    void rtpIsRefusedWhenDisabled() throws Exception {
        config().rtp.enabled = false;
        String out = run("join alice", "alice /rtp");
        assertShows(out, "[alice] Random teleport is disabled.");
        assertFalse(out.contains("teleported"), out);
    }
}
