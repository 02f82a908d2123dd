/*
 * Handles /spawn. It prefers the spawn stored for this world name by /setspawn, otherwise asks the
 * world's spawn provider for this player's spawn point, and stops with an error if neither yields
 * one. It then pushes the player's current position to the history repository. Finally it hands
 * the destination to the teleport handler under the "spawn" key with the configured warmup and
 * cooldown, leaving the timing and the move itself to that handler.
 */
package com.meltevel.hycommands.features.spawn;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.math.vector.Vector3f;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.modules.entity.component.HeadRotation;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.WorldConfig;
import com.hypixel.hytale.server.core.universe.world.spawn.ISpawnProvider;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.meltevel.hycommands.HyCommandsMod;
import com.meltevel.hycommands.core.HyConfig;
import com.meltevel.hycommands.core.Msg;
import com.meltevel.hycommands.core.teleport.StandardLocation;
import com.meltevel.hycommands.core.teleport.TeleportHandler;
import com.meltevel.hycommands.features.history.HistoryRepository;

/**
 * /spawn - Teleport player to spawn.
 * If a custom spawn is set via /setspawn, uses that. Otherwise uses world's default spawn.
 * Supports cooldown, warmup, and back location recording.
 */
public class SpawnCommand extends AbstractPlayerCommand {

    private final TeleportHandler teleportHandler;
    private final HistoryRepository historyRepository;

    public SpawnCommand(TeleportHandler teleportHandler, HistoryRepository historyRepository) {
        super("spawn", "Teleport to world spawn");
        this.teleportHandler = teleportHandler;
        this.historyRepository = historyRepository;
    }

    @Override
    protected boolean canGeneratePermission() {
        return false;
    }

    @Override
    protected void execute(CommandContext ctx, Store<EntityStore> store,
                           Ref<EntityStore> ref, PlayerRef player, World world) {
        HyConfig config = HyCommandsMod.get().getConfigManager().get();

        // Check for custom spawn first
        StandardLocation customSpawn = config.world.spawns.get(world.getName());

        // Stays null unless one of the two sources below produces a location; the check further
        // down relies on that.
        StandardLocation target = null;

        // A custom spawn always wins, even if the world also has a spawn provider.
        if (customSpawn != null) {
            target = customSpawn;
        } else {
            // Fallback to world spawn provider
            WorldConfig worldConfig = world.getWorldConfig();
            ISpawnProvider spawnProvider = worldConfig.getSpawnProvider();

            if (spawnProvider != null) {
                // The provider receives the player's UUID, so the point it returns may differ per
                // player.
                Transform spawnTransform = spawnProvider.getSpawnPoint(world, player.getUuid());
                if (spawnTransform != null) {
                    Vector3d spawnPos = spawnTransform.getPosition();
                    Vector3f spawnRot = spawnTransform.getRotation();
                    // The provider's Transform is converted to a StandardLocation so both sources
                    // reach the handler in the same form.
                    target = new StandardLocation(
                            world.getName(),
                            spawnPos.getX(), spawnPos.getY(), spawnPos.getZ(),
                            spawnRot.getYaw(), spawnRot.getPitch()
                    );
                }
            }
        }

        if (target == null) {
            ctx.sendMessage(Msg.error("No spawn point set for this world. Use /setspawn."));
            return;
        }

        // Record current position as "back" location before teleporting
        TransformComponent currentTransform = store.getComponent(ref, TransformComponent.getComponentType());
        // History is only written when the current transform is available; a missing one does not
        // stop the teleport.
        if (currentTransform != null) {
            HeadRotation headRot = store.getComponent(ref, HeadRotation.getComponentType());
            Vector3d pos = currentTransform.getPosition();
            float yaw = 0, pitch = 0;
            if (headRot != null) {
                yaw = headRot.getRotation().getYaw();
                pitch = headRot.getRotation().getPitch();
            }
            // Pushed before requestTeleport is called, so the entry exists whatever the handler
            // then does with the request.
            historyRepository.pushLocation(player.getUuid(),
                new StandardLocation(
                    world.getName(), pos.getX(), pos.getY(), pos.getZ(), yaw, pitch));
        }

        // Request teleport with warmup and cooldown
        int warmup = HyCommandsMod.get().getConfigManager().get().teleport.spawn.warmupSeconds;
        // Warmup and cooldown come from the teleport.spawn section, separate from the world.spawns
        // map used for the destination.
        int cooldown = HyCommandsMod.get().getConfigManager().get().teleport.spawn.cooldownSeconds;
        // The success message is sent from the callback, so it depends on the handler invoking it
        // rather than on this method returning.
        teleportHandler.requestTeleport(player, target, "spawn", cooldown, warmup, () -> {
            ctx.sendMessage(Msg.success("Teleported to spawn!"));
        });
    }
}
