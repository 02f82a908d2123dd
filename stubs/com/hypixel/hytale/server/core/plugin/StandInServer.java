// Stand-in for the Hytale server, not the server: a console that does the host's part for the
// plug-in of manifest.json, in a default world and any other that a player joins, so that its
// commands can be typed and watched.
package com.hypixel.hytale.server.core.plugin;

import com.google.gson.JsonParser;
import com.hypixel.hytale.builtin.beds.sleep.components.PlayerSleep;
import com.hypixel.hytale.builtin.beds.sleep.components.PlayerSomnolence;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.math.vector.Vector3f;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.NameMatching;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.modules.entity.component.HeadRotation;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.damage.DeathComponent;
import com.hypixel.hytale.server.core.modules.time.WorldTimeResource;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads lines: "join NAME [WORLD]", "NAME /command args", "move NAME X Y Z", "die NAME", "sleep NAME",
 * "wake NAME", "time [FRACTION]", "grant NAME PERMISSION", "leave NAME", "wait SECONDS".
 */
public class StandInServer {
    private static final Transform SPAWN = new Transform(new Vector3d(0, 64, 0), new Vector3f(0, 0, 0));
    private final World world = new World("default", SPAWN);
    private final Store<EntityStore> store = world.getEntityStore().getStore();
    private final Map<UUID, Set<String>> permissions = new ConcurrentHashMap<>();
    private final JavaPlugin plugin;

    /** Loads the plug-in that manifest.json names, with that data directory, and starts it. */
    public StandInServer(Path dataDirectory) throws Exception {
        new Universe().getWorlds().put(world.getName(), world);
        String main;
        try (Reader manifest = new InputStreamReader(
                StandInServer.class.getResourceAsStream("/manifest.json"), StandardCharsets.UTF_8)) {
            main = JsonParser.parseReader(manifest).getAsJsonObject().get("Main").getAsString();
        }
        plugin = (JavaPlugin) Class.forName(main).getConstructor(JavaPluginInit.class)
                .newInstance(new JavaPluginInit(dataDirectory));
        plugin.setup();
        plugin.start();
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(Path.of(args.length > 0 ? args[0] : "run/mods/meltevel_HyCommands"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                server.handle(line);
            } catch (RuntimeException e) {
                System.out.println("Cannot do '" + line + "': " + e.getMessage());
            }
        }
        server.stop();
    }

    /** Does what one line says, on the world's thread, and waits until the world is idle again. */
    public void handle(String line) throws Exception {
        String[] w = line.trim().split("\\s+");
        switch (w[0]) {
            case "" -> { }
            case "join" -> {
                World in = w.length > 2 ? Universe.get().getWorlds().computeIfAbsent(w[2], name -> new World(name, SPAWN))
                        : world;
                in.execute(() -> join(w[1], in));
            }
            case "move" -> add(w[1], TransformComponent.getComponentType(), new TransformComponent(
                    new Vector3d(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]))));
            case "die" -> add(w[1], DeathComponent.getComponentType(), new DeathComponent());
            case "sleep" -> add(w[1], PlayerSomnolence.getComponentType(), new PlayerSomnolence(new PlayerSleep.NoddingOff()));
            case "wake" -> add(w[1], PlayerSomnolence.getComponentType(), new PlayerSomnolence(new PlayerSleep.FullyAwake()));
            case "time" -> {
                Double fraction = w.length > 1 ? Double.parseDouble(w[1]) : null;
                world.execute(() -> {
                    WorldTimeResource time = store.getResource(WorldTimeResource.getResourceType());
                    if (fraction != null) {
                        time.setDayTime(fraction, world, store);
                    }
                    int minutes = Math.round(time.getDayProgress() * 24 * 60);
                    System.out.printf("Time of day: %.2f (%02d:%02d)%n", time.getDayProgress(), minutes / 60, minutes % 60);
                });
            }
            case "grant" -> permissions.computeIfAbsent(player(w[1]).getUuid(), k -> new HashSet<>()).add(w[2]);
            case "leave" -> worldOf(player(w[1])).getPlayerRefs().remove(player(w[1]));
            case "wait" -> Thread.sleep((long) (Double.parseDouble(w[1]) * 1000));
            default -> {
                PlayerRef player = player(w[0]);
                AbstractPlayerCommand command = w.length > 1 && w[1].startsWith("/")
                        ? plugin.getCommandRegistry().getCommand(w[1].substring(1)) : null;
                if (command == null) {
                    player.sendMessage(Message.raw("Unknown command: " + line.trim()));
                    return;
                }
                worldOf(player).execute(() -> command.dispatch(player, Arrays.asList(w).subList(2, w.length),
                        permissions.getOrDefault(player.getUuid(), Set.of())));
            }
        }
        for (World each : Universe.get().getWorlds().values()) {
            each.awaitIdle();
        }
    }

    /** Stops the plug-in, as the server does when it shuts down. */
    public void stop() {
        plugin.shutdown();
    }

    private void join(String name, World world) {
        Store<EntityStore> store = world.getEntityStore().getStore();
        Ref<EntityStore> ref = new Ref<>();
        // The same name gets the same UUID in every session, so saved homes and history are found again.
        UUID uuid = UUID.nameUUIDFromBytes(("player:" + name).getBytes(StandardCharsets.UTF_8));
        PlayerRef player = new PlayerRef(uuid, name, ref);
        Transform spawn = world.getWorldConfig().getSpawnProvider().getSpawnPoint(world, uuid);
        store.addComponent(ref, PlayerRef.getComponentType(), player);
        store.addComponent(ref, TransformComponent.getComponentType(), new TransformComponent(spawn.getPosition()));
        store.addComponent(ref, HeadRotation.getComponentType(), new HeadRotation(spawn.getRotation()));
        store.addComponent(ref, PlayerSomnolence.getComponentType(), new PlayerSomnolence(new PlayerSleep.FullyAwake()));
        world.getPlayerRefs().add(player);
        System.out.println(name + " joined " + world.getName());
    }

    private PlayerRef player(String name) {
        PlayerRef player = Universe.get().getPlayerByUsername(name, NameMatching.EXACT_IGNORE_CASE);
        if (player == null) {
            throw new IllegalArgumentException("no player named " + name + " is online");
        }
        return player;
    }

    /** Adds a component to the player's entity on the world's thread, as the game does. */
    private <T> void add(String name, ComponentType<EntityStore, T> type, T component) {
        PlayerRef player = player(name);
        World in = worldOf(player);
        in.execute(() -> in.getEntityStore().getStore().addComponent(player.getReference(), type, component));
    }

    private static World worldOf(PlayerRef player) {
        return Universe.get().getWorld(player.getWorldUuid());
    }
}
