// Stand-in for the Hytale server API, which no registry serves here: only what HyCommands calls.
package com.hypixel.hytale.server.core;

public enum NameMatching {
    EXACT_IGNORE_CASE
}
