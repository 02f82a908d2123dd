package com.meltevel.hycommands;

import org.junit.jupiter.api.Test;

import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class HomeCommandsTest extends PluginSession {

    @Test
    void setHomeNamedAndBareThenListThem() throws Exception {
        // A bare /sethome is named 'home', and the list is sorted with the default limit of 3.
        String out = run("join alice", "alice /homes", "alice /sethome", "alice /sethome base", "alice /homes");
        assertShows(out, "[alice] You have no homes set. Use /sethome to create one.", "[alice] Home 'home' set!",
                "[alice] Home 'base' set!", "[alice] Homes (2/3): base, home");
    }

    @Test
    void atTheLimitANewNameIsRefusedButAnExistingOneIsReplaced() throws Exception {
        // Read on each /sethome, so no restart is needed.
        config().homes.defaultLimit = 2;
        // "B" matches the existing "b" regardless of case. It replaces that home instead of
        // counting as a new one, and the list keeps the name "b".
        String out = run("join alice", "alice /sethome a", "alice /sethome b", "alice /sethome c", "alice /sethome B",
                "alice /homes");
        assertShows(out, "[alice] You have reached your home limit (2).", "[alice] Home 'B' set!",
                "[alice] Homes (2/2): a, b");
    }

    @Test
    void homeTeleportsAfterTheWarmupThenWaitsOutItsCooldown() throws Exception {
        // A 1 s warmup means the first run ends before the teleport. "wait 1.5" lets it finish.
        config().homes.warmupSeconds = 1;
        String out = run("join alice", "move alice 5 70 5", "alice /sethome", "move alice 0 64 0", "alice /home");
        assertShows(out, "[alice] Teleporting in 1s... Do not move.");
        assertFalse(out.contains("teleported"), out);
        // The second /home falls within the cooldown that the finished teleport started.
        assertShows(run("wait 1.5", "alice /home"), "alice teleported to 5.0, 70.0, 5.0", "[alice] Welcome home!",
                "[alice] Cooldown: ");
    }

    @Test
    void movingDuringTheWarmupCancelsTheTeleport() throws Exception {
        config().homes.warmupSeconds = 1;
        // The move comes after /home and inside the warmup, so the teleport is dropped.
        String out = run("join alice", "alice /sethome", "move alice 1 64 0", "alice /home", "move alice 2 64 0",
                "wait 1.5");
        assertShows(out, "[alice] Movement detected! Teleport cancelled.");
        assertFalse(out.contains("teleported"), out);
    }

    @Test
    void unknownNamesAreNotFoundAndDelhomeRemovesAHome() throws Exception {
        run("join alice", "alice /sethome base");
        assertShows(run("alice /home attic"), "[alice] Home 'attic' not found.");
        assertShows(run("alice /delhome attic"), "[alice] Home 'attic' not found.");
        assertShows(run("alice /delhome base", "alice /homes"), "[alice] Home 'base' deleted.",
                "[alice] You have no homes set.");
    }

    @Test
    void homeNamesStayCaseInsensitiveAfterARestart() throws Exception {
        config().homes.warmupSeconds = 0;
        run("join alice", "move alice 5 70 5", "alice /sethome base");
        // Homes are saved on stop and reloaded, and the lookups still ignore case afterwards.
        restart();
        String out = run("join alice", "alice /home BASE", "alice /sethome BASE", "alice /homes", "alice /delhome Base",
                "alice /homes");
        assertShows(out, "alice teleported to 5.0, 70.0, 5.0", "[alice] Homes (1/3): base", "[alice] Home 'Base' deleted.",
                "[alice] You have no homes set.");
    }

    @Test
    void homeInAnotherWorldTakesThePlayerThere() throws Exception {
        config().homes.warmupSeconds = 0;
        run("join alice", "move alice 5 70 5", "alice /sethome base", "leave alice");
        // The player joins another world, and the home still takes them to the world it was set
        // in.
        assertShows(run("join alice nether", "alice /home base"), "alice teleported to 5.0, 70.0, 5.0 in default");
    }

    @Test
    void anUnreadableHomesFileIsKeptAsideBeforeNewHomesReplaceIt() throws Exception {
        // The broken file is written while stopped, so the next start has to load it.
        restartWith("user_homes.json", "{ \"profiles\": {");
        run("join alice", "alice /sethome base");
        restart();
        // The .bak keeps the unreadable text word for word, while user_homes.json now holds the
        // new home.
        assertEquals("{ \"profiles\": {", Files.readString(dataFolder().resolve("user_homes.json.bak")));
        assertShows(run("join alice", "alice /homes"), "[alice] Homes (1/3): base");
    }
}
