package com.meltevel.hycommands.features.tpa;

import com.meltevel.hycommands.HyCommandsMod;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Manages pending teleport requests between players.
 *
 * Features:
 * - Store pending requests per target player UUID
 * - Auto-expire old requests
 * - Support multiple pending requests per player
 */
public class RequestManager {

    /**
     * Keyed by the target's UUID. CopyOnWriteArrayList lets the cleanup thread remove entries
     * while commands read the list.
     */
    private final Map<UUID, List<TeleportRequest>> pendingRequests = new ConcurrentHashMap<>();
    private final ScheduledExecutorService scheduler;
    /**
     * Seconds; changing it only affects requests created afterwards.
     */
    private int defaultTimeout = 60;

    public RequestManager() {
        this.scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "HyCommands-TpaCleanup");
            // Daemon thread, so it never keeps the JVM alive if shutdown is never called.
            t.setDaemon(true);
            return t;
        });
        // Cleanup expired requests every 5 seconds
        scheduler.scheduleAtFixedRate(this::cleanupExpired, 5, 5, TimeUnit.SECONDS);
    }

    public void setDefaultTimeout(int seconds) {
        this.defaultTimeout = seconds;
    }

    /**
     * Result of creating a request
     */
    public enum Result {
        SENT,
        SELF_REQUEST,
        ALREADY_PENDING
    }

    /**
     * Create a new teleport request.
     */
    public Result createRequest(UUID requesterId, String requesterName, UUID targetId, String targetName) {
        // Can't teleport to yourself
        if (requesterId.equals(targetId)) {
            return Result.SELF_REQUEST;
        }

        // Get target's request list
        List<TeleportRequest> targetRequests = pendingRequests.computeIfAbsent(targetId, k -> new CopyOnWriteArrayList<>());

        // Check if already has pending from this player
        boolean alreadyPending = targetRequests.stream()
                .anyMatch(r -> r.getRequesterId().equals(requesterId) && !r.isExpired());

        if (alreadyPending) {
            return Result.ALREADY_PENDING;
        }

        // Create new request
        TeleportRequest request = new TeleportRequest(requesterId, requesterName, targetId, targetName, defaultTimeout);
        // Appended at the end, so the newest request is last in the list.
        targetRequests.add(request);

        HyCommandsMod.log().info("[TPA] Request created: " + requesterName + " -> " + targetName);
        return Result.SENT;
    }

    /**
     * Accept a pending request (most recent first).
     * Returns the request if found, empty otherwise.
     */
    public Optional<TeleportRequest> acceptRequest(UUID targetId) {
        List<TeleportRequest> requests = pendingRequests.get(targetId);
        if (requests == null || requests.isEmpty()) {
            return Optional.empty();
        }

        // Remove from back (most recent) and skip expired; a snapshot is walked and the request
        // removed by identity, since the cleanup thread may shift the list's indexes meanwhile
        TeleportRequest[] snapshot = requests.toArray(new TeleportRequest[0]);
        for (int i = snapshot.length - 1; i >= 0; i--) {
            TeleportRequest r = snapshot[i];
            if (!r.isExpired() && requests.remove(r)) {
                return Optional.of(r);
            }
        }

        return Optional.empty();
    }

    /**
     * Deny a pending request (most recent first).
     * Returns the request if found, empty otherwise.
     */
    public Optional<TeleportRequest> denyRequest(UUID targetId) {
        List<TeleportRequest> requests = pendingRequests.get(targetId);
        if (requests == null || requests.isEmpty()) {
            return Optional.empty();
        }

        // Remove from back (most recent) and skip expired; a snapshot is walked and the request
        // removed by identity, since the cleanup thread may shift the list's indexes meanwhile
        TeleportRequest[] snapshot = requests.toArray(new TeleportRequest[0]);
        for (int i = snapshot.length - 1; i >= 0; i--) {
            TeleportRequest r = snapshot[i];
            if (!r.isExpired() && requests.remove(r)) {
                return Optional.of(r);
            }
        }

        return Optional.empty();
    }

    /**
     * Check if a player has pending requests.
     */
    public boolean hasPendingRequests(UUID targetId) {
        List<TeleportRequest> requests = pendingRequests.get(targetId);
        if (requests == null) return false;
        return requests.stream().anyMatch(r -> !r.isExpired());
    }

    /**
     * Cleanup expired requests.
     */
    private void cleanupExpired() {
        for (List<TeleportRequest> requests : pendingRequests.values()) {
            // Runs on the cleanup thread; removeIf on a copy-on-write list does not disturb
            // concurrent readers.
            requests.removeIf(TeleportRequest::isExpired);
        }
    }

    public void shutdown() {
        scheduler.shutdown();
        try {
            // Waits up to 5 seconds, then forces the scheduler to stop.
            if (!scheduler.awaitTermination(5, TimeUnit.SECONDS)) {
                scheduler.shutdownNow();
            }
        } catch (InterruptedException e) {
            scheduler.shutdownNow();
            // Restores the interrupt flag for the caller after a forced stop.
            Thread.currentThread().interrupt();
        }
        // Drops every pending request; later accepts find nothing.
        pendingRequests.clear();
    }
}
