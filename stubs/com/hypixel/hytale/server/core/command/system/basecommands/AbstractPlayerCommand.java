// Stand-in for the Hytale server API, which no registry serves here: only what HyCommands calls.
package com.hypixel.hytale.server.core.command.system.basecommands;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/** A command that a player types; dispatch() does the server's part of running it. */
public abstract class AbstractPlayerCommand {
    private final String name;
    private final List<RequiredArg<?>> requiredArgs = new ArrayList<>();
    private final List<AbstractPlayerCommand> usageVariants = new ArrayList<>();
    private String permission;

    protected AbstractPlayerCommand(String name, String description) {
        this.name = name;
    }

    protected AbstractPlayerCommand(String name) {
        this.name = name;
    }

    protected abstract void execute(CommandContext ctx, Store<EntityStore> store, Ref<EntityStore> ref,
            PlayerRef playerRef, World world);

    protected boolean canGeneratePermission() {
        return true;
    }

    protected void requirePermission(String permission) {
        this.permission = permission;
    }

    public void addUsageVariant(AbstractPlayerCommand variant) {
        usageVariants.add(variant);
    }

    protected <T> RequiredArg<T> withRequiredArg(String name, String description, Function<String, T> type) {
        RequiredArg<T> arg = new RequiredArg<>(name, type);
        requiredArgs.add(arg);
        return arg;
    }

    public String getName() {
        return name;
    }

    /**
     * Runs, on the player's world thread, the usage whose argument count matches the typed words,
     * once the player is found to hold the required permission and the words parse.
     */
    public void dispatch(PlayerRef player, List<String> words, Set<String> permissions) {
        if (permission != null && !permissions.contains(permission)) {
            player.sendMessage(Message.raw("You do not have permission to use /" + name + "."));
            return;
        }
        AbstractPlayerCommand usage = requiredArgs.size() == words.size() ? this : usageVariants.stream()
                .filter(v -> v.requiredArgs.size() == words.size()).findFirst().orElse(null);
        if (usage == null) {
            player.sendMessage(Message.raw("Wrong number of arguments for /" + name + "."));
            return;
        }
        Map<RequiredArg<?>, Object> values = new HashMap<>();
        for (int i = 0; i < words.size(); i++) {
            RequiredArg<?> arg = usage.requiredArgs.get(i);
            try {
                values.put(arg, arg.parse(words.get(i)));
            } catch (IllegalArgumentException e) {
                player.sendMessage(Message.raw("'" + words.get(i) + "' is not a valid " + arg.getName() + "."));
                return;
            }
        }
        World world = Universe.get().getWorld(player.getWorldUuid());
        usage.execute(new CommandContext(player, values), world.getEntityStore().getStore(), player.getReference(),
                player, world);
    }
}
