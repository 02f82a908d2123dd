// Stand-in for the Hytale server API, which no registry serves here: only what HyCommands calls.
package com.hypixel.hytale.builtin.beds.sleep.components;

/** A player in bed is NoddingOff, then Slumber. */
public interface PlayerSleep {
    record FullyAwake() implements PlayerSleep {
    }

    record NoddingOff() implements PlayerSleep {
    }

    record Slumber() implements PlayerSleep {
    }
}
