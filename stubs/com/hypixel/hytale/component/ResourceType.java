// Stand-in for the Hytale server API, which no registry serves here: only what HyCommands calls.
package com.hypixel.hytale.component;

import java.util.function.Supplier;

/** Identifies one kind of store-wide resource; each Store makes its own on first use. */
public final class ResourceType<ECS_TYPE, T> {
    private final Supplier<T> factory;

    public ResourceType(Supplier<T> factory) {
        this.factory = factory;
    }

    T create() {
        return factory.get();
    }
}
