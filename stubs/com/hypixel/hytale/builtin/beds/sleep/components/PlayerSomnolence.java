// Stand-in for the Hytale server API, which no registry serves here: only what HyCommands calls.
package com.hypixel.hytale.builtin.beds.sleep.components;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class PlayerSomnolence {
    private static final ComponentType<EntityStore, PlayerSomnolence> TYPE = new ComponentType<>();

    private final PlayerSleep sleepState;

    public PlayerSomnolence(PlayerSleep sleepState) {
        this.sleepState = sleepState;
    }

    public static ComponentType<EntityStore, PlayerSomnolence> getComponentType() {
        return TYPE;
    }

    public PlayerSleep getSleepState() {
        return sleepState;
    }
}
