// Stand-in for the Hytale server API, which no registry serves here: only what HyCommands calls.
package com.hypixel.hytale.server.core.universe.world.storage;

import com.hypixel.hytale.component.ComponentRegistry;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;

import java.util.UUID;

/** A world's entities. */
public class EntityStore {
    public static final ComponentRegistry<EntityStore> REGISTRY = new ComponentRegistry<>();

    private final World world;
    private final Store<EntityStore> store = new Store<>(this);

    public EntityStore(World world) {
        this.world = world;
    }

    public Store<EntityStore> getStore() {
        return store;
    }

    /** The entity of the player with that UUID while it is in this world, else null. */
    public Ref<EntityStore> getRefFromUUID(UUID uuid) {
        return world.getPlayerRefs().stream().filter(p -> p.getUuid().equals(uuid))
                .map(PlayerRef::getReference).findFirst().orElse(null);
    }

    public World getWorld() {
        return world;
    }
}
