/*
 * Keeps each player's recent locations as a newest-first list inside the JSON-backed model, capped
 * at maxHistorySize entries. Writes (push and pop) hold the inherited write lock and call save
 * before releasing it, while reads (peek and size) hold the read lock. pushLocation adds at the
 * front and trims the oldest entries, and popLocation removes from the front, so each list works
 * as a bounded stack.
 */
package com.meltevel.hycommands.features.history;

import com.meltevel.hycommands.core.JsonRepository;
import com.meltevel.hycommands.core.teleport.StandardLocation;

import java.nio.file.Path;
import java.util.LinkedList;
import java.util.Optional;
import java.util.UUID;

/**
 * Repository for player location history (for /back).
 */
public class HistoryRepository extends JsonRepository<HistoryStorageModel> {

    /**
     * The limit is applied only during a push, so lowering it does not trim a player's list until
     * that player's next push; a value of zero or less empties the list on every push.
     */
    private int maxHistorySize = 5;

    public HistoryRepository(Path dataFolder) {
        super(dataFolder, "location_history.json", HistoryStorageModel.class);
    }

    @Override
    protected HistoryStorageModel createDefault() {
        return new HistoryStorageModel();
    }

    public void setMaxHistorySize(int size) {
        this.maxHistorySize = size;
    }

    /**
     * Push a location to a player's history.
     */
    public void pushLocation(UUID uuid, StandardLocation location) {
        if (uuid == null || location == null)
            return;

        getLock().writeLock().lock();
        try {
            LinkedList<StandardLocation> stack = data.getHistory()
                    .computeIfAbsent(uuid, k -> new LinkedList<>());

            stack.addFirst(location);

            // Trim to max size
            while (stack.size() > maxHistorySize) {
                // With the default of 5, a sixth push drops the oldest entry and leaves the newest
                // five.
                stack.removeLast();
            }

            // save runs while the write lock is held, so no other push or pop can interleave with
            // it.
            save();
        } finally {
            getLock().writeLock().unlock();
        }
    }

    /**
     * Pop the most recent location from history.
     * Returns empty if no history exists.
     */
    public Optional<StandardLocation> popLocation(UUID uuid) {
        getLock().writeLock().lock();
        try {
            // A player with no list gets an empty result and no list is created, unlike in
            // pushLocation.
            LinkedList<StandardLocation> stack = data.getHistory().get(uuid);
            if (stack == null || stack.isEmpty()) {
                return Optional.empty();
            }

            StandardLocation loc = stack.removeFirst();
            save();
            return Optional.of(loc);
        } finally {
            getLock().writeLock().unlock();
        }
    }

    /**
     * Peek at the most recent location without removing it.
     */
    public Optional<StandardLocation> peekLocation(UUID uuid) {
        getLock().readLock().lock();
        try {
            LinkedList<StandardLocation> stack = data.getHistory().get(uuid);
            if (stack == null || stack.isEmpty()) {
                return Optional.empty();
            }
            return Optional.of(stack.getFirst());
        } finally {
            getLock().readLock().unlock();
        }
    }

    /**
     * Get the number of entries in a player's history.
     */
    public int getHistorySize(UUID uuid) {
        getLock().readLock().lock();
        try {
            LinkedList<StandardLocation> stack = data.getHistory().get(uuid);
            return stack == null ? 0 : stack.size();
        } finally {
            getLock().readLock().unlock();
        }
    }
}
