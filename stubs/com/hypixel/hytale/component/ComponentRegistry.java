// Stand-in for the Hytale server API, which no registry serves here: only what HyCommands calls.
package com.hypixel.hytale.component;

import com.hypixel.hytale.component.system.ISystem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ComponentRegistry<ECS_TYPE> {
    private final List<ISystem<ECS_TYPE>> systems = new CopyOnWriteArrayList<>();

    public void registerSystem(ISystem<ECS_TYPE> system) {
        systems.add(system);
    }

    public void unregisterSystem(Class<? extends ISystem<ECS_TYPE>> type) {
        systems.removeIf(type::isInstance);
    }

    List<ISystem<ECS_TYPE>> getSystems() {
        return systems;
    }
}
