// Stand-in for the Hytale server API, which no registry serves here: only what HyCommands calls.
package com.hypixel.hytale.server.core.universe;

import com.hypixel.hytale.server.core.NameMatching;
import com.hypixel.hytale.server.core.universe.world.World;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** The worlds by name; a player is online while one of them holds it. */
public class Universe {
    private static Universe instance;

    private final Map<String, World> worlds = new ConcurrentHashMap<>();

    public Universe() {
        instance = this;
    }

    public static Universe get() {
        return instance;
    }

    public Map<String, World> getWorlds() {
        return worlds;
    }

    public World getWorld(UUID uuid) {
        return worlds.values().stream().filter(w -> w.getUuid().equals(uuid)).findFirst().orElse(null);
    }

    public PlayerRef getPlayer(UUID uuid) {
        return worlds.values().stream().flatMap(w -> w.getPlayerRefs().stream())
                .filter(p -> p.getUuid().equals(uuid)).findFirst().orElse(null);
    }

    /** Only EXACT_IGNORE_CASE is called. */
    public PlayerRef getPlayerByUsername(String username, NameMatching matching) {
        return worlds.values().stream().flatMap(w -> w.getPlayerRefs().stream())
                .filter(p -> p.getUsername().equalsIgnoreCase(username)).findFirst().orElse(null);
    }
}
