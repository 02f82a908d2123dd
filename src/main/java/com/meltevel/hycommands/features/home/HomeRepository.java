/*
 * Keeps each player's homes, keyed by UUID, in user_homes.json through the JsonRepository base
 * class. Every read takes the shared read lock, and every change takes the write lock and saves
 * before releasing it, so no reader sees a half-applied change. After loading, init() rebuilds
 * each profile's home map to be case-insensitive, which the name lookups in this class rely on.
 */
package com.meltevel.hycommands.features.home;

import com.meltevel.hycommands.core.JsonRepository;
import com.meltevel.hycommands.core.teleport.StandardLocation;

import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

public class HomeRepository extends JsonRepository<HomeStorageModel> {

    public HomeRepository(Path dataFolder) {
        super(dataFolder, "user_homes.json", HomeStorageModel.class);
    }

    @Override
    public void init() {
        super.init();
        // Must run after super.init() so it works on the profiles that call leaves in data; names
        // differing only in case are merged here.
        data.getProfiles().values().forEach(HomeStorageModel.UserHomeProfile::restoreCaseInsensitiveOrder);
    }

    @Override
    protected HomeStorageModel createDefault() {
        return new HomeStorageModel();
    }

    public void setHome(UUID uuid, String name, StandardLocation location) {
        getLock().writeLock().lock();
        try {
            // A player's profile is created on their first home.
            HomeStorageModel.UserHomeProfile profile = data.getProfiles().computeIfAbsent(uuid, k -> new HomeStorageModel.UserHomeProfile());
            profile.addHome(name, location);
            // Saved while still holding the write lock, so the file write does not interleave with
            // another change.
            save();
        } finally {
            getLock().writeLock().unlock();
        }
    }

    public boolean deleteHome(UUID uuid, String name) {
        getLock().writeLock().lock();
        try {
            HomeStorageModel.UserHomeProfile profile = data.getProfiles().get(uuid);
            // No profile means nothing to remove, and nothing is saved.
            if (profile == null) return false;
            
            boolean removed = profile.removeHome(name);
            // Only a real removal rewrites the file.
            if (removed) {
                save();
            }
            return removed;
        } finally {
            getLock().writeLock().unlock();
        }
    }

    public Optional<StandardLocation> getHome(UUID uuid, String name) {
        getLock().readLock().lock();
        try {
            HomeStorageModel.UserHomeProfile profile = data.getProfiles().get(uuid);
            if (profile == null) return Optional.empty();
            // The profile gives null for a missing name, which becomes an empty Optional.
            return Optional.ofNullable(profile.getHome(name));
        } finally {
            getLock().readLock().unlock();
        }
    }

    public int getHomeCount(UUID uuid) {
        getLock().readLock().lock();
        try {
            HomeStorageModel.UserHomeProfile profile = data.getProfiles().get(uuid);
            // A player with no profile counts as having 0 homes.
            return profile == null ? 0 : profile.getHomes().size();
        } finally {
            getLock().readLock().unlock();
        }
    }

    public Set<String> getHomeNames(UUID uuid) {
        getLock().readLock().lock();
        try {
            HomeStorageModel.UserHomeProfile profile = data.getProfiles().get(uuid);
            // Copies the names under the lock so callers never iterate the live map while another
            // thread mutates it; the copy keeps the map's alphabetical order for /homes.
            return profile == null ? Set.of() : Collections.unmodifiableSet(new LinkedHashSet<>(profile.getHomes().keySet()));
        } finally {
            getLock().readLock().unlock();
        }
    }
}
