// Stand-in for the Hytale server API, which no registry serves here: only what HyCommands calls.
package com.hypixel.hytale.server.core.modules.time;

import com.hypixel.hytale.component.ResourceType;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/** A world's time of day as the fraction of the day (0.25 is 06:00); here the clock stands still. */
public class WorldTimeResource {
    private static final ResourceType<EntityStore, WorldTimeResource> TYPE = new ResourceType<>(WorldTimeResource::new);

    private volatile double dayTime = 0.25;

    public static ResourceType<EntityStore, WorldTimeResource> getResourceType() {
        return TYPE;
    }

    public float getDayProgress() {
        return (float) dayTime;
    }

    public void setDayTime(double fraction, World world, Store<EntityStore> store) {
        dayTime = fraction;
    }
}
