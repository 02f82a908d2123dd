/*
 * Runs teleport requests: a request is refused while its command key is on cooldown, and otherwise
 * it teleports at once or after a warmup. A warmup stores one session per player and uses a single
 * timer thread. That thread fires completeWarmup after the delay and posts a movement check to the
 * player's world every 250 ms. Whichever of the two removes the session from activeWarmups first
 * decides whether the teleport happens. doTeleport finds the target world by name, then, on the
 * player's current world thread, adds a Teleport component to the player's entity, sets the
 * cooldown and runs the success callback.
 */
package com.meltevel.hycommands.core.teleport;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.math.vector.Vector3f;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.teleport.Teleport;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.meltevel.hycommands.HyCommandsMod;
import com.meltevel.hycommands.core.Msg;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Centralized handler for teleport operations.
 *
 * Applies cooldowns, runs optional warmups that are cancelled on movement,
 * and performs the teleport on the target world's thread by adding a
 * Teleport component to the player's entity.
 */
public class TeleportHandler {
    /**
     * Exposed to callers through getCooldowns; within this class, entries are set only after a
     * Teleport component has been added.
     */
    private final CooldownManager cooldownManager = new CooldownManager();
    /**
     * Holds at most one session per player UUID; removing a session is what claims it, whether for
     * cancelling, completing or replacing it.
     */
    private final Map<UUID, WarmupSession> activeWarmups = new ConcurrentHashMap<>();

    /**
     * Everything needed to finish a delayed teleport, plus the two scheduled tasks that must be
     * cancelled when it ends.
     */
    private static class WarmupSession {
        final PlayerRef player;
        final StandardLocation target;
        final String commandKey;
        final int cooldownSeconds;
        final Runnable onSuccess;
        /**
         * Position when the warmup began; all movement is measured from this point.
         */
        final Vector3d startPos;
        final ScheduledFuture<?> future;
        final ScheduledFuture<?> movementCheck;

        WarmupSession(PlayerRef player, StandardLocation target, String commandKey, int cooldownSeconds,
                Runnable onSuccess, Vector3d startPos, ScheduledFuture<?> future, ScheduledFuture<?> movementCheck) {
            this.player = player;
            this.target = target;
            this.commandKey = commandKey;
            this.cooldownSeconds = cooldownSeconds;
            this.onSuccess = onSuccess;
            this.startPos = startPos;
            this.future = future;
            this.movementCheck = movementCheck;
        }
    }

    /**
     * A single daemon thread runs every warmup timer and hands each movement check to the player's
     * world; it never keeps the JVM alive.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "HyCommands-TeleportWorker");
        t.setDaemon(true);
        return t;
    });

    public CooldownManager getCooldowns() {
        return cooldownManager;
    }

    /**
     * commandKey selects the cooldown bucket, and a cooldownSeconds or warmupSeconds of zero or
     * less disables that step. onSuccess runs on the world thread after the Teleport component is
     * added, and it does not run when the request is refused or the teleport fails.
     */
    public void requestTeleport(PlayerRef player, StandardLocation target, String commandKey, int cooldownSeconds,
            int warmupSeconds, Runnable onSuccess) {
        UUID uuid = player.getUuid();

        // Check cooldown
        if (cooldownManager.isOnCooldown(commandKey, uuid)) {
            // The count is truncated, so a cooldown with less than one second left reports 0s.
            long remaining = cooldownManager.getRemainingSeconds(commandKey, uuid);
            player.sendMessage(Msg.error("Cooldown: " + remaining + "s"));
            return;
        }

        // Warmup handling
        if (warmupSeconds > 0) {
            // Read on the calling thread and kept as the reference point for every later movement
            // check.
            Vector3d currentPos = getPosition(player);
            if (currentPos == null) {
                player.sendMessage(Msg.error("Could not get position."));
                return;
            }

            // Cancel existing warmup if any
            WarmupSession existing = activeWarmups.remove(uuid);
            // A new request replaces any pending warmup for the player; the old timer and movement
            // check are cancelled without interrupting a run already in progress.
            if (existing != null && existing.future != null) {
                existing.future.cancel(false);
            }
            if (existing != null && existing.movementCheck != null) {
                existing.movementCheck.cancel(false);
            }

            player.sendMessage(Msg.warn("Teleporting in " + warmupSeconds + "s... Do not move."));

            // Schedule the teleport
            ScheduledFuture<?> future = scheduler.schedule(() -> {
                completeWarmup(uuid);
            }, warmupSeconds, TimeUnit.SECONDS);

            // Schedule movement check (every 250ms), run on the player's world thread, the only one
            // that may read the player's position
            ScheduledFuture<?> movementCheck = scheduler.scheduleAtFixedRate(() -> {
                // The world is looked up on every tick, so the check follows the player's current
                // world; a null world skips that tick.
                World world = Universe.get().getWorld(player.getWorldUuid());
                if (world != null)
                    world.execute(() -> checkMovement(uuid));
            }, 250, 250, TimeUnit.MILLISECONDS);

            WarmupSession session = new WarmupSession(player, target, commandKey, cooldownSeconds, onSuccess,
                    currentPos, future, movementCheck);
            // The session is stored only after both futures exist, so it can cancel them; a task
            // that fires before this line finds no session and does nothing.
            activeWarmups.put(uuid, session);
        } else {
            // No warmup - teleport immediately
            doTeleport(player, target, commandKey, cooldownSeconds, onSuccess);
        }
    }

    /**
     * Runs on the player's world thread; if the position cannot be read, the tick is skipped
     * rather than the warmup cancelled.
     */
    private void checkMovement(UUID uuid) {
        WarmupSession session = activeWarmups.get(uuid);
        if (session == null)
            return; // No active warmup

        Vector3d currentPos = getPosition(session.player);
        if (currentPos == null)
            return;

        // Manual distance calculation
        double dx = currentPos.getX() - session.startPos.getX();
        double dy = currentPos.getY() - session.startPos.getY();
        double dz = currentPos.getZ() - session.startPos.getZ();
        // Squared distance avoids a square root, and 0.25 is 0.5 squared: moving 0.4 on X and 0.4
        // on Z gives 0.32 and cancels the warmup, while 0.3 and 0.3 gives 0.18 and does not.
        double distSq = (dx * dx) + (dy * dy) + (dz * dz);

        // Allow up to 0.5 blocks of movement
        if (distSq > 0.25) {
            session.player.sendMessage(Msg.error("Movement detected! Teleport cancelled."));
            // Whichever of this removal and the one in completeWarmup runs first claims the
            // session; null here means completion already took it.
            WarmupSession removed = activeWarmups.remove(uuid);
            if (removed != null && removed.future != null) {
                removed.future.cancel(false); // Cancel the scheduled job
            }
            if (removed != null && removed.movementCheck != null) {
                removed.movementCheck.cancel(false);
            }
        }
    }

    private void completeWarmup(UUID uuid) {
        // Removing the session claims it; if a movement check has already cancelled it, this
        // returns without teleporting.
        WarmupSession session = activeWarmups.remove(uuid);
        if (session == null)
            return;
        if (session.movementCheck != null) {
            session.movementCheck.cancel(false);
        }

        HyCommandsMod.log().info("[TeleportHandler] Completing warmup teleport for " + uuid);

        doTeleport(session.player, session.target, session.commandKey, session.cooldownSeconds, session.onSuccess);
    }

    /**
     * Any failure before the world-thread task runs is logged and reported to the player, and no
     * cooldown is set.
     */
    private void doTeleport(PlayerRef player, StandardLocation target, String commandKey, int cooldownSeconds,
            Runnable onSuccess) {
        UUID uuid = player.getUuid();

        try {
            Universe universe = Universe.get();
            if (universe == null) {
                HyCommandsMod.log().warning("[TeleportHandler] Universe is null");
                player.sendMessage(Msg.error("Teleport failed - server error."));
                return;
            }

            // Get world from universe
            World targetWorld = null;
            // World names are matched case-insensitively, and the first match in the map's
            // iteration order is used.
            for (World w : universe.getWorlds().values()) {
                if (w.getName().equalsIgnoreCase(target.getWorldName())) {
                    targetWorld = w;
                    break;
                }
            }

            if (targetWorld == null) {
                // Try to use current player world as fallback
                targetWorld = universe.getWorld(player.getWorldUuid());
            }

            if (targetWorld == null) {
                HyCommandsMod.log().warning("[TeleportHandler] Could not find world: " + target.getWorldName());
                player.sendMessage(Msg.error("Teleport failed - world not found."));
                return;
            }

            // world.execute(Runnable) runs the callback on the world thread
            final World fWorld = targetWorld;
            // The player's entity is in the world the player is in now; the Teleport component
            // moves it on to the target world.
            final World playerWorld = universe.getWorld(player.getWorldUuid());
            // An exception thrown while queuing this task reaches the outer catch; exceptions
            // inside the task are handled by the inner catch.
            playerWorld.execute(() -> {
                try {
                    EntityStore entityStore = playerWorld.getEntityStore();
                    Store<EntityStore> store = entityStore.getStore();

                    Ref<EntityStore> ref = entityStore.getRefFromUUID(uuid);
                    if (ref == null) {
                        HyCommandsMod.log().warning("[TeleportHandler] Could not get player ref for " + uuid);
                        player.sendMessage(Msg.error("Teleport failed - player not found."));
                        return;
                    }

                    Vector3d pos = new Vector3d(target.getX(), target.getY(), target.getZ());
                    // Rotation from pitch and yaw, no roll
                    Vector3f rot = new Vector3f(target.getPitch(), target.getYaw(), 0f);

                    Teleport teleport = new Teleport(fWorld, pos, rot);
                    // Adding this component is the whole teleport here, so the cooldown below
                    // starts when the component is added, not when the player arrives.
                    store.addComponent(ref, Teleport.getComponentType(), teleport);

                    HyCommandsMod.log().info("[TeleportHandler] Teleported " + player.getUsername()
                            + " to " + target.getX() + ", " + target.getY() + ", " + target.getZ());

                    // Set cooldown
                    if (cooldownSeconds > 0) {
                        cooldownManager.setCooldown(commandKey, uuid, cooldownSeconds);
                    }

                    if (onSuccess != null) {
                        onSuccess.run();
                    }
                } catch (Exception ex) {
                    HyCommandsMod.log().severe("[TeleportHandler] Teleport error: " + ex.getMessage());
                    ex.printStackTrace();
                    player.sendMessage(Msg.error("Teleport failed: " + ex.getMessage()));
                }
            });

        } catch (Exception e) {
            HyCommandsMod.log().severe("[TeleportHandler] Outer error: " + e.getMessage());
            e.printStackTrace();
            player.sendMessage(Msg.error("Teleport failed."));
        }
    }

    // Resolves the player's current world through the universe and reads the position
    // from its TransformComponent.
    private Vector3d getPosition(PlayerRef player) {
        // A missing universe, world, entity ref or transform, or any exception, gives null; both
        // callers treat null as an unknown position.
        try {
            Universe universe = Universe.get();
            if (universe == null)
                return null;

            World world = universe.getWorld(player.getWorldUuid());
            if (world == null)
                return null;

            EntityStore entityStore = world.getEntityStore();
            Store<EntityStore> store = entityStore.getStore();
            Ref<EntityStore> ref = entityStore.getRefFromUUID(player.getUuid());

            if (ref == null)
                return null;

            TransformComponent tc = store.getComponent(ref, TransformComponent.getComponentType());
            if (tc == null)
                return null;

            return tc.getPosition();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only each session's timer is cancelled here; the movement checks stop because shutdownNow
     * drops queued tasks. After shutdown the executor rejects new work, so a later warmup request
     * would throw when it tries to schedule.
     */
    public void shutdown() {
        // Cancel all pending warmups
        for (WarmupSession session : activeWarmups.values()) {
            if (session.future != null) {
                session.future.cancel(false);
            }
        }
        activeWarmups.clear();
        scheduler.shutdownNow();
    }
}
