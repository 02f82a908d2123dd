// Stand-in for the Hytale server API, which no registry serves here: only what HyCommands calls.
package com.hypixel.hytale.server.core.command.system.arguments.types;

import java.util.function.Function;

/** How a typed word becomes an argument's value; a word that is not of the type throws. */
public final class ArgTypes {
    public static final Function<String, String> STRING = word -> word;
    public static final Function<String, Integer> INTEGER = Integer::valueOf;

    private ArgTypes() {
    }
}
