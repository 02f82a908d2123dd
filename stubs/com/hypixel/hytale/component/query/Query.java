// Stand-in for the Hytale server API, which no registry serves here: only what HyCommands calls.
package com.hypixel.hytale.component.query;

/** Which entities a system is for; a ComponentType matches the entities that have it. */
public interface Query<ECS_TYPE> {
}
