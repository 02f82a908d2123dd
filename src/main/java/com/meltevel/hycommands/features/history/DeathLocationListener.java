package com.meltevel.hycommands.features.history;

import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.server.core.modules.entity.component.HeadRotation;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.damage.DeathComponent;
import com.hypixel.hytale.server.core.modules.entity.damage.DeathSystems;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.meltevel.hycommands.core.teleport.StandardLocation;

/**
 * Records where a player died, so /back can return there.
 */
public class DeathLocationListener extends DeathSystems.OnDeathSystem {

    private final HistoryRepository historyRepository;

    public DeathLocationListener(HistoryRepository historyRepository) {
        this.historyRepository = historyRepository;
    }

    @Override
    public Query<EntityStore> getQuery() {
        // Only players have a PlayerRef component, so other entities' deaths are not recorded.
        return PlayerRef.getComponentType();
    }

    /**
     * Runs when a DeathComponent is added to a player, i.e. at death. It pushes the spot onto the
     * same history that /back returns to.
     */
    @Override
    public void onComponentAdded(Ref<EntityStore> ref, DeathComponent component, Store<EntityStore> store,
            CommandBuffer<EntityStore> commandBuffer) {
        TransformComponent transform = store.getComponent(ref, TransformComponent.getComponentType());
        // With no position there is nothing to record, so the death is skipped.
        if (transform == null) {
            return;
        }

        // Never null here, because the query only matches entities that have a PlayerRef.
        PlayerRef player = store.getComponent(ref, PlayerRef.getComponentType());
        Vector3d pos = transform.getPosition();
        HeadRotation headRot = store.getComponent(ref, HeadRotation.getComponentType());
        // A missing head rotation still records the death, with yaw 0 and pitch 0.
        float yaw = headRot != null ? headRot.getRotation().getYaw() : 0;
        float pitch = headRot != null ? headRot.getRotation().getPitch() : 0;

        // The world name comes from the store the entity lives in, so the entry names the world of
        // death.
        historyRepository.pushLocation(player.getUuid(), new StandardLocation(
            store.getExternalData().getWorld().getName(), pos.getX(), pos.getY(), pos.getZ(), yaw, pitch));
    }
}
