// Stand-in for the Hytale server API, which no registry serves here: only what HyCommands calls.
package com.hypixel.hytale.server.core.modules.entity.teleport;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.math.vector.Vector3f;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/** Added to an entity, it moves the entity there, in that world. */
public class Teleport {
    private static final ComponentType<EntityStore, Teleport> TYPE = new ComponentType<>();

    private final World world;
    private final Vector3d position;
    private final Vector3f rotation;

    public Teleport(World world, Vector3d position, Vector3f rotation) {
        this.world = world;
        this.position = position;
        this.rotation = rotation;
    }

    public static ComponentType<EntityStore, Teleport> getComponentType() {
        return TYPE;
    }

    public World getWorld() {
        return world;
    }

    public Vector3d getPosition() {
        return position;
    }

    public Vector3f getRotation() {
        return rotation;
    }
}
