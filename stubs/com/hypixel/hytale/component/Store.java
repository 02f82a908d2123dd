// Stand-in for the Hytale server API, which no registry serves here: only what HyCommands calls.
package com.hypixel.hytale.component;

import com.hypixel.hytale.component.system.ISystem;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.server.core.modules.entity.component.HeadRotation;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.damage.DeathComponent;
import com.hypixel.hytale.server.core.modules.entity.damage.DeathSystems;
import com.hypixel.hytale.server.core.modules.entity.teleport.Teleport;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The components of a world's entities and the world's resources, read on the world's thread
 * only. Adding a Teleport moves the entity, to another world too, and adding a DeathComponent
 * runs the death systems, as the server does.
 */
public class Store<ECS_TYPE> {
    private final ECS_TYPE externalData;
    private final Map<ResourceType<ECS_TYPE, ?>, Object> resources = new ConcurrentHashMap<>();

    public Store(ECS_TYPE externalData) {
        this.externalData = externalData;
    }

    @SuppressWarnings("unchecked")
    public <T> T getComponent(Ref<ECS_TYPE> ref, ComponentType<ECS_TYPE, T> type) {
        if (externalData instanceof EntityStore entities && !entities.getWorld().isInThread()) {
            throw new IllegalStateException("Components of " + entities.getWorld().getName() + " read off its thread");
        }
        return (T) ref.components.get(type);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> void addComponent(Ref<ECS_TYPE> ref, ComponentType<ECS_TYPE, T> type, T component) {
        ref.components.put(type, component);
        if (component instanceof Teleport teleport) {
            ref.components.remove(type);
            ref.components.put(TransformComponent.getComponentType(), new TransformComponent(teleport.getPosition()));
            if (!Float.isNaN(teleport.getRotation().getYaw())) {
                ref.components.put(HeadRotation.getComponentType(), new HeadRotation(teleport.getRotation()));
            }
            PlayerRef player = (PlayerRef) ref.components.get(PlayerRef.getComponentType());
            // The stand-in keeps components in the Ref, so changing worlds only moves the player.
            if (externalData instanceof EntityStore from && teleport.getWorld() != from.getWorld()) {
                from.getWorld().getPlayerRefs().remove(player);
                teleport.getWorld().getPlayerRefs().add(player);
            }
            Vector3d to = teleport.getPosition();
            System.out.printf("%s teleported to %.1f, %.1f, %.1f in %s%n", player.getUsername(), to.getX(), to.getY(),
                    to.getZ(), teleport.getWorld().getName());
        } else if (component instanceof DeathComponent death) {
            for (ISystem<EntityStore> system : EntityStore.REGISTRY.getSystems()) {
                if (system instanceof DeathSystems.OnDeathSystem onDeath && ref.components.containsKey(onDeath.getQuery())) {
                    onDeath.onComponentAdded((Ref) ref, death, (Store) this, new CommandBuffer<>());
                }
            }
        }
    }

    public ECS_TYPE getExternalData() {
        return externalData;
    }

    @SuppressWarnings("unchecked")
    public <T> T getResource(ResourceType<ECS_TYPE, T> type) {
        return (T) resources.computeIfAbsent(type, ResourceType::create);
    }
}
