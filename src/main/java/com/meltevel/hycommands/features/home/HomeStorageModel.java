package com.meltevel.hycommands.features.home;

import com.meltevel.hycommands.core.teleport.StandardLocation;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class HomeStorageModel {
    private Map<UUID, UserHomeProfile> profiles = new HashMap<>();

    public Map<UUID, UserHomeProfile> getProfiles() {
        return profiles;
    }

    public static class UserHomeProfile {
        /**
         * A case-insensitive TreeMap makes names like "Home" and "home" the same key, and keeps
         * listings in alphabetical order.
         */
        private Map<String, StandardLocation> homes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        public Map<String, StandardLocation> getHomes() {
            return homes;
        }

        public void addHome(String name, StandardLocation loc) {
            // An existing name is replaced. The key keeps its first-used spelling, but the
            // location is the new one.
            homes.put(name, loc);
        }

        public boolean removeHome(String name) {
            return homes.remove(name) != null;
        }

        public StandardLocation getHome(String name) {
            return homes.get(name);
        }

        /**
         * Gson loads homes into a case-sensitive map of its own; this puts them back into a
         * case-insensitive one. Names that differ only in case, saved while that was missed,
         * become one home.
         */
        void restoreCaseInsensitiveOrder() {
            Map<String, StandardLocation> loaded = homes;
            homes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            homes.putAll(loaded);
        }
    }
}
