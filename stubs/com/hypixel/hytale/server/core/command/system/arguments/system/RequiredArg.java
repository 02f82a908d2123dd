// Stand-in for the Hytale server API, which no registry serves here: only what HyCommands calls.
package com.hypixel.hytale.server.core.command.system.arguments.system;

import java.util.function.Function;

public class RequiredArg<T> {
    private final String name;
    private final Function<String, T> type;

    public RequiredArg(String name, Function<String, T> type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    /** Throws IllegalArgumentException when the word is not of the argument's type. */
    public T parse(String word) {
        return type.apply(word);
    }
}
