/*
 * Holds one delayed action together with its player and start position, and answers two questions:
 * has the player moved from the start, and has the delay passed? It runs nothing itself; running
 * the action returned by getAction is left to whoever holds the task.
 */
package com.meltevel.hycommands.core.teleport;

import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.server.core.universe.PlayerRef;

public class WarmupTask {
    private final PlayerRef player;
    private final Vector3d startPos;
    private final Runnable action;
    private final long executeTime;

    public WarmupTask(PlayerRef player, Vector3d startPos, Runnable action, int delaySeconds) {
        this.player = player;
        this.startPos = startPos;
        this.action = action;
        this.executeTime = System.currentTimeMillis() + (delaySeconds * 1000L);
    }

    public PlayerRef getPlayer() {
        return player;
    }

    public boolean hasMoved(Vector3d currentPos) {
        double dx = currentPos.getX() - startPos.getX();
        double dy = currentPos.getY() - startPos.getY();
        double dz = currentPos.getZ() - startPos.getZ();
        double distSq = (dx * dx) + (dy * dy) + (dz * dz);
        // 0.01 is 0.1 squared, so any move of more than 0.1 blocks counts: 0.08 on X and 0.08 on Z
        // gives 0.0128, which counts as moved.
        return distSq > 0.01;
    }

    public boolean isReady() {
        return System.currentTimeMillis() >= executeTime;
    }

    public Runnable getAction() {
        return action;
    }
}
