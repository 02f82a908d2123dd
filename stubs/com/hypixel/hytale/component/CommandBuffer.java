// Stand-in for the Hytale server API, which no registry serves here: only what HyCommands calls.
package com.hypixel.hytale.component;

public class CommandBuffer<ECS_TYPE> {
}
