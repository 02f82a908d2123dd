package com.meltevel.hycommands.features.tpa;

import java.util.UUID;

/**
 * A pending /tpa: the requester asks to be teleported to the target. It expires once its timeout
 * has passed since it was made.
 */
public class TeleportRequest {

    private final UUID requesterId;
    private final String requesterName;
    private final UUID targetId;
    private final String targetName;
    /**
     * Epoch milliseconds, like the cooldown expiries in CooldownManager.
     */
    private final long expiresAt;

    /**
     * The timeout is counted from construction, not from when the target reads the message.
     */
    public TeleportRequest(UUID requesterId, String requesterName, UUID targetId, String targetName,
            int timeoutSeconds) {
        this.requesterId = requesterId;
        this.requesterName = requesterName;
        this.targetId = targetId;
        this.targetName = targetName;
        // The 1000L makes the product a long, so a large timeout cannot overflow int. For example,
        // 30 s becomes 30000 ms.
        this.expiresAt = System.currentTimeMillis() + (timeoutSeconds * 1000L);
    }

    public UUID getRequesterId() {
        return requesterId;
    }

    public String getRequesterName() {
        return requesterName;
    }

    public boolean isExpired() {
        // Strictly greater, so a request is still valid at exactly expiresAt.
        return System.currentTimeMillis() > expiresAt;
    }
}
