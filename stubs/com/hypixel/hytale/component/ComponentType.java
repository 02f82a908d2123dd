// Stand-in for the Hytale server API, which no registry serves here: only what HyCommands calls.
package com.hypixel.hytale.component;

import com.hypixel.hytale.component.query.Query;

/** Identifies one kind of component; a query for the entities that have it. */
public final class ComponentType<ECS_TYPE, T> implements Query<ECS_TYPE> {
}
