// Stand-in for the Hytale server API, which no registry serves here: only what HyCommands calls.
package com.hypixel.hytale.component;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** One entity; its Store keeps the entity's components here. */
public final class Ref<ECS_TYPE> {
    final Map<Object, Object> components = new ConcurrentHashMap<>();
}
