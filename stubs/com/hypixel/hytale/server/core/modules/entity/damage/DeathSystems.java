// Stand-in for the Hytale server API, which no registry serves here: only what HyCommands calls.
package com.hypixel.hytale.server.core.modules.entity.damage;

import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.component.system.ISystem;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public final class DeathSystems {
    private DeathSystems() {
    }

    /** Called by the Store when a DeathComponent is added to an entity that its query matches. */
    public abstract static class OnDeathSystem implements ISystem<EntityStore> {
        public abstract Query<EntityStore> getQuery();

        public abstract void onComponentAdded(Ref<EntityStore> ref, DeathComponent component, Store<EntityStore> store,
                CommandBuffer<EntityStore> commandBuffer);
    }
}
