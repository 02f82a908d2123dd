/*
 * Keeps teleport cooldowns in memory as expiry times in milliseconds, grouped first by a command
 * key and then by player UUID. setCooldown writes an expiry, isOnCooldown and getRemainingSeconds
 * compare it with the current clock, and clearCooldown drops one player's entry for one key.
 */
package com.meltevel.hycommands.core.teleport;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tracks teleport cooldowns per player.
 * Cooldowns are stored in memory only.
 */
public class CooldownManager {
    private final Map<String, Map<UUID, Long>> cooldowns = new ConcurrentHashMap<>();

    public boolean isOnCooldown(String key, UUID uuid) {
        var map = cooldowns.get(key);
        if (map == null)
            return false;

        Long timestamp = map.get(uuid);
        if (timestamp == null)
            return false;

        // Expired entries are removed only here, when they are read; getRemainingSeconds leaves
        // them in place.
        if (System.currentTimeMillis() > timestamp) {
            map.remove(uuid);
            return false;
        }
        return true;
    }

    public long getRemainingSeconds(String key, UUID uuid) {
        var map = cooldowns.get(key);
        if (map == null)
            return 0;

        Long timestamp = map.get(uuid);
        if (timestamp == null)
            return 0;

        long diff = timestamp - System.currentTimeMillis();
        // Integer division truncates, so 2,900 ms left reports 2, and an expiry already in the
        // past is clamped to 0.
        return Math.max(0, diff / 1000);
    }

    public void setCooldown(String key, UUID uuid, int seconds) {
        if (seconds <= 0)
            return;
        cooldowns.computeIfAbsent(key, k -> new ConcurrentHashMap<>())
                .put(uuid, System.currentTimeMillis() + (seconds * 1000L));
    }

    public void clearCooldown(String key, UUID uuid) {
        if (cooldowns.containsKey(key)) {
            cooldowns.get(key).remove(uuid);
        }
    }
}
