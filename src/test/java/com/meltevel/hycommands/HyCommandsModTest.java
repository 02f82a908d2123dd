package com.meltevel.hycommands;

import com.meltevel.hycommands.core.HyConfig;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HyCommandsModTest extends PluginSession {

    @Test
    void startWritesItsFilesIntoModsHyCommandsAndRegistersTheCommands() {
        for (String file : List.of("hycommands.json", "user_homes.json", "location_history.json")) {
            // PluginSession.dataFolder points at mods/HyCommands, not the folder the server was
            // given.
            assertTrue(Files.exists(dataFolder().resolve(file)), file);
        }
        for (String name : List.of("home", "sethome", "delhome", "homes", "back", "spawn", "setspawn", "rtp", "tpa",
                "tpaccept", "tpdeny", "sleeppercent")) {
            assertNotNull(HyCommandsMod.get().getCommandRegistry().getCommand(name), name);
        }
    }

    @Test
    void shutdownSavesTheConfig() throws Exception {
        // Only changed in memory, so it survives the restart only if stopping writes the config.
        config().rtp.maxRadius = 1234;
        restart();
        assertEquals(1234, config().rtp.maxRadius);
    }

    @Test
    void aConfigWithASyntaxErrorStartsOnDefaultsAndIsKeptAside() throws Exception {
        String edited = "{ \"rtp\": { \"maxRadius\": 1234, ";
        // The file is cut off mid-object, so it cannot be parsed.
        restartWith("hycommands.json", edited);
        assertEquals(new HyConfig().rtp.maxRadius, config().rtp.maxRadius);
        restart();
        // Checked after a second restart, once the plug-in has written its defaults over
        // hycommands.json.
        assertEquals(edited, Files.readString(dataFolder().resolve("hycommands.json.bak")));
    }
}
