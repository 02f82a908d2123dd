// Stand-in for the Hytale server API, which no registry serves here: only what HyCommands calls.
package com.hypixel.hytale.component.system;

public interface ISystem<ECS_TYPE> {
}
