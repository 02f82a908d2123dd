// Stand-in for the Hytale server API, which no registry serves here: only what HyCommands calls.
package com.hypixel.hytale.server.core.universe.world;

import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** A world with its own thread, entities, spawn point and players. */
public class World {
    private final String name;
    private final UUID uuid = UUID.randomUUID();
    private final EntityStore entityStore = new EntityStore(this);
    private final WorldConfig worldConfig;
    private final Collection<PlayerRef> playerRefs = new CopyOnWriteArrayList<>();
    private final ThreadPoolExecutor thread;
    private volatile Thread worldThread;

    public World(String name, Transform spawnPoint) {
        this.name = name;
        this.worldConfig = new WorldConfig((world, player) -> spawnPoint);
        this.thread = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
            Thread t = new Thread(r, "WorldThread - " + name);
            t.setDaemon(true);
            worldThread = t;
            return t;
        });
    }

    public String getName() {
        return name;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void execute(Runnable task) {
        thread.execute(task);
    }

    /** Whether the caller runs on this world's thread, the only one that may touch its entities. */
    public boolean isInThread() {
        return Thread.currentThread() == worldThread;
    }

    /** Waits until the world thread has run all it was given, and all that those tasks queued. */
    public void awaitIdle() throws InterruptedException, ExecutionException {
        while (!thread.submit(() -> thread.getQueue().isEmpty()).get()) {
            Thread.onSpinWait();
        }
    }

    public EntityStore getEntityStore() {
        return entityStore;
    }

    public WorldConfig getWorldConfig() {
        return worldConfig;
    }

    public Collection<PlayerRef> getPlayerRefs() {
        return playerRefs;
    }

    public void sendMessage(Message message) {
        playerRefs.forEach(p -> p.sendMessage(message));
    }
}
