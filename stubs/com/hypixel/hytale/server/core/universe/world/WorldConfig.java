// Stand-in for the Hytale server API, which no registry serves here: only what HyCommands calls.
package com.hypixel.hytale.server.core.universe.world;

import com.hypixel.hytale.server.core.universe.world.spawn.ISpawnProvider;

public class WorldConfig {
    private final ISpawnProvider spawnProvider;

    public WorldConfig(ISpawnProvider spawnProvider) {
        this.spawnProvider = spawnProvider;
    }

    public ISpawnProvider getSpawnProvider() {
        return spawnProvider;
    }
}
