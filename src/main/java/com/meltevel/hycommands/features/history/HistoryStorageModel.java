/*
 * Holds each player's location list keyed by UUID; HistoryRepository reads this map through
 * getHistory and changes it in place under its own lock.
 */
package com.meltevel.hycommands.features.history;

import com.meltevel.hycommands.core.teleport.StandardLocation;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

/**
 * Storage model for location history (/back).
 */
public class HistoryStorageModel {
    private Map<UUID, LinkedList<StandardLocation>> history = new HashMap<>();

    public Map<UUID, LinkedList<StandardLocation>> getHistory() {
        return history;
    }
}
