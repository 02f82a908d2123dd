package com.meltevel.hycommands.features.world;

import com.hypixel.hytale.builtin.beds.sleep.components.PlayerSleep;
import com.hypixel.hytale.builtin.beds.sleep.components.PlayerSomnolence;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.modules.time.WorldTimeResource;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.meltevel.hycommands.HyCommandsMod;
import com.meltevel.hycommands.core.HyConfig;
import com.meltevel.hycommands.core.Msg;

import java.util.Collection;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Skips the night in a world once enough of its players sleep.
 *
 * Checks every world once a second; the config is read on each check, so /sleeppercent applies
 * from the next one.
 */
public class SleepMonitor {

    /**
     * Fractions of the day: 06:00 and 18:00. Night runs from NIGHTFALL to MORNING.
     */
    private static final double MORNING = 0.25;
    private static final double NIGHTFALL = 0.75;

    private final ScheduledExecutorService scheduler;

    public SleepMonitor() {
        // A daemon thread, so this scheduler never keeps the JVM alive on its own.
        this.scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "HyCommands-SleepMonitor");
            t.setDaemon(true);
            return t;
        });
        // The first check is one second after construction. A tick that is still queued on a world
        // can overlap the next one.
        scheduler.scheduleAtFixedRate(this::checkWorlds, 1, 1, TimeUnit.SECONDS);
    }

    private void checkWorlds() {
        HyConfig.WorldConfig.SleepConfig sleepConfig = HyCommandsMod.get().getConfigManager().get().world.sleep;
        if (!sleepConfig.enabled) {
            return;
        }
        // Read once per tick, so every world checked in this tick uses the same share.
        int percentageRequired = sleepConfig.percentageRequired;
        for (World world : Universe.get().getWorlds().values()) {
            // Players' components and the world's time may only be touched on the world's thread.
            world.execute(() -> checkWorld(world, percentageRequired));
        }
    }

    private void checkWorld(World world, int percentageRequired) {
        Store<EntityStore> store = world.getEntityStore().getStore();
        WorldTimeResource time = store.getResource(WorldTimeResource.getResourceType());
        float dayProgress = time.getDayProgress();
        // Day is [0.25, 0.75). Night wraps past midnight, so both 0.9 and 0.1 count as night.
        if (dayProgress >= MORNING && dayProgress < NIGHTFALL) {
            return;
        }

        Collection<PlayerRef> players = world.getPlayerRefs();
        long sleeping = players.stream().filter(p -> isAsleep(store, p)).count();
        // Integer form of sleeping/players >= percent/100. For 1 of 3: at 30%, 100 >= 90 skips; at
        // 50%, 100 < 150 does not. sleeping > 0 means even 0% needs one sleeper, and an empty
        // world never skips.
        if (sleeping > 0 && sleeping * 100 >= (long) percentageRequired * players.size()) {
            // Setting the time to 06:00 puts it back in the day range, so the message is sent once
            // per night.
            time.setDayTime(MORNING, world, store);
            world.sendMessage(Msg.success("The night was skipped: " + sleeping + " of " + players.size()
                    + " players slept."));
        }
    }

    /**
     * NoddingOff and Slumber both count as asleep. A player without the component counts as awake.
     */
    private static boolean isAsleep(Store<EntityStore> store, PlayerRef player) {
        PlayerSomnolence somnolence = store.getComponent(player.getReference(), PlayerSomnolence.getComponentType());
        PlayerSleep state = somnolence != null ? somnolence.getSleepState() : null;
        return state instanceof PlayerSleep.NoddingOff || state instanceof PlayerSleep.Slumber;
    }

    public void shutdown() {
        // This interrupts a running check and drops queued ones. A world task already handed off
        // still runs.
        scheduler.shutdownNow();
    }
}
