package com.meltevel.hycommands;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;

class TeleportRequestTest extends PluginSession {

    @Test
    void acceptedRequestMovesTheRequesterAndBackReturnsIt() throws Exception {
        // /tpa moves the requester, bob, to alice. /back then returns bob to the join point 0, 64,
        // 0.
        String out = run("join alice", "join bob", "move alice 20 64 20", "bob /tpa alice", "alice /tpaccept",
                "bob /back");
        assertShows(out, "[bob] Teleport request sent to alice.",
                "[alice] bob wants to teleport to you. Type /tpaccept to accept or /tpdeny to deny.",
                "[bob] alice accepted your teleport request!", "bob teleported to 20.0, 64.0, 20.0",
                "bob teleported to 0.0, 64.0, 0.0");
    }

    @Test
    void deniedRequestTellsBothAndMovesNobody() throws Exception {
        String out = run("join alice", "join bob", "bob /tpa alice", "alice /tpdeny");
        assertShows(out, "[alice] Teleport request from bob denied.", "[bob] alice denied your teleport request.");
        assertFalse(out.contains("teleported"), out);
        // The deny removed the request, so neither answer finds one afterwards.
        assertShows(run("alice /tpdeny"), "[alice] You have no pending teleport requests.");
        assertShows(run("alice /tpaccept"), "[alice] You have no pending teleport requests.");
    }

    @Test
    void requestsToNobodyToSelfOrTwiceAreRefused() throws Exception {
        String out = run("join alice", "join bob", "bob /tpa carol", "bob /tpa bob", "bob /tpa alice", "bob /tpa alice");
        assertShows(out, "[bob] Player not found or offline.", "[bob] You cannot send a teleport request to yourself.",
                "[bob] You already have a pending request to alice.");
        // The request outlives the requester leaving, so /tpaccept reports them offline rather
        // than finding nothing.
        assertShows(run("leave bob", "alice /tpaccept"), "[alice] bob is no longer online.");
    }

    @Test
    void tpaHonoursItsCooldownAndSwitch() throws Exception {
        config().tpa.cooldownSeconds = 30;
        // The cooldown began when the first request was sent, even though it was denied at once.
        assertShows(run("join alice", "join bob", "bob /tpa alice", "alice /tpdeny", "bob /tpa alice"),
                "[bob] You must wait ");
        // Read per command, so turning it off applies without a restart.
        config().tpa.enabled = false;
        assertShows(run("alice /tpa bob"), "[alice] Teleport requests are disabled.");
    }

    @Test
    void expiredRequestCannotBeAccepted() throws Exception {
        config().tpa.requestTimeoutSeconds = 1;
        // The timeout is read at start, so it needs the restart. The 1.2 s wait passes the 1 s
        // expiry.
        restart();
        String out = run("join alice", "join bob", "bob /tpa alice", "wait 1.2", "alice /tpaccept");
        assertShows(out, "[alice] You have no pending teleport requests.");
        assertFalse(out.contains("teleported"), out);
    }
}
