/*
 * Handles /rtp. It first checks the feature switch and a per-player cooldown under the "rtp" key.
 * It then saves the player's position and head rotation to the history repository, picks a point
 * on a ring between the configured minimum and maximum radius, and queues a Teleport component on
 * the world thread at a fixed height. The config is read fresh on each call, and the cooldown is
 * recorded on the calling thread right after the teleport task is queued, not from inside it.
 */
package com.meltevel.hycommands.features.rtp;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.math.vector.Vector3f;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.modules.entity.component.HeadRotation;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.teleport.Teleport;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.meltevel.hycommands.HyCommandsMod;
import com.meltevel.hycommands.core.HyConfig;
import com.meltevel.hycommands.core.Msg;
import com.meltevel.hycommands.core.teleport.StandardLocation;
import com.meltevel.hycommands.core.teleport.TeleportHandler;
import com.meltevel.hycommands.features.history.HistoryRepository;

import java.util.Random;
import java.util.UUID;
import java.util.logging.Logger;

/**
 * /rtp - Random Teleport command.
 * Teleports player to a random location near their current position.
 *
 * Configuration:
 * - minRadius: Minimum distance from current location
 * - maxRadius: Maximum distance from current location
 * - cooldownSeconds: Cooldown between uses
 */
public class RtpCommand extends AbstractPlayerCommand {

    /**
     * Shared by every invocation; supplies both the angle and the distance fraction for each
     * target.
     */
    private static final Random RANDOM = new Random();
    private static final Logger LOG = HyCommandsMod.log();
    /**
     * Every target uses this Y value, whatever the terrain height at the chosen X and Z.
     */
    private static final double SPAWN_HEIGHT = 200.0;

    private final TeleportHandler teleportHandler;
    private final HistoryRepository historyRepository;

    public RtpCommand(TeleportHandler teleportHandler, HistoryRepository historyRepository) {
        super("rtp", "Teleport to a random location");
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
        // Fetched per execution, so changes to enabled, the radii or the cooldown apply on the
        // next /rtp without rebuilding the command.
        HyConfig.RtpConfig rtpConfig = HyCommandsMod.get().getConfigManager().get().rtp;
        UUID playerId = player.getUuid();

        // Check if enabled
        if (!rtpConfig.enabled) {
            ctx.sendMessage(Msg.error("Random teleport is disabled."));
            return;
        }

        // Check cooldown
        if (teleportHandler.getCooldowns().isOnCooldown("rtp", playerId)) {
            // Only reached while the cooldown is active, so the value shown is the time left under
            // the "rtp" key for this player.
            long remaining = teleportHandler.getCooldowns().getRemainingSeconds("rtp", playerId);
            ctx.sendMessage(Msg.error("You must wait " + remaining + "s before using /rtp again."));
            return;
        }

        // Get current player position
        TransformComponent transform = store.getComponent(ref, TransformComponent.getComponentType());
        if (transform == null) {
            ctx.sendMessage(Msg.error("Could not determine your position."));
            return;
        }

        Vector3d currentPos = transform.getPosition();
        double centerX = currentPos.getX();
        double centerZ = currentPos.getZ();

        // Save current location to history
        HeadRotation headRot = store.getComponent(ref, HeadRotation.getComponentType());
        // A player without HeadRotation is saved facing yaw 0 and pitch 0.
        float yaw = headRot != null ? headRot.getRotation().getYaw() : 0;
        float pitch = headRot != null ? headRot.getRotation().getPitch() : 0;

        // Written before any teleport is queued, so the entry records where the player stood when
        // running the command.
        historyRepository.pushLocation(playerId, new StandardLocation(
            world.getName(), currentPos.getX(), currentPos.getY(), currentPos.getZ(), yaw, pitch));

        // Calculate random target location
        int minRange = rtpConfig.minRadius;
        int maxRange = rtpConfig.maxRadius;

        // Random angle and distance within the radius range
        double angle = RANDOM.nextDouble() * 2 * Math.PI;
        // Distance is uniform between the two radii: with minRadius 100, maxRadius 500 and a draw
        // of 0.25, distance is 100 + 0.25 * 400 = 200.
        double distance = minRange + RANDOM.nextDouble() * (maxRange - minRange);

        // Angle and distance become an X/Z offset; an angle draw of 0.25 gives π/2, so cos is 0
        // and sin is 1, leaving X unchanged and moving Z by +200.
        double targetX = centerX + (Math.cos(angle) * distance);
        double targetZ = centerZ + (Math.sin(angle) * distance);
        double targetY = SPAWN_HEIGHT; // Drop in from above

        LOG.info("[RTP] Teleporting " + player.getUsername() + " to " +
                String.format("%.1f, %.1f, %.1f", targetX, targetY, targetZ) +
                " (distance: " + String.format("%.0f", distance) + " blocks)");

        ctx.sendMessage(Msg.info("Teleporting to random location..."));

        // Execute teleport on world thread
        world.execute(() -> {
            try {
                Vector3d targetPos = new Vector3d(targetX, targetY, targetZ);

                // Create teleport without rotation
                Teleport teleport = new Teleport(world, targetPos, Vector3f.NaN);
                // Runs inside world.execute so the store is changed on the world's thread; the
                // success message follows only if this call returns without throwing.
                store.addComponent(ref, Teleport.getComponentType(), teleport);

                ctx.sendMessage(Msg.success("Teleported to " +
                    String.format("%.0f, %.0f, %.0f", targetX, targetY, targetZ)));

                LOG.info("[RTP] Teleport successful for " + player.getUsername());

            } catch (Exception e) {
                // Errors from the queued task are logged and reported to the player here, because
                // execute has already returned by the time the task runs.
                LOG.severe("[RTP] Teleport error: " + e.getMessage());
                e.printStackTrace();
                ctx.sendMessage(Msg.error("Teleport failed: " + e.getMessage()));
            }
        });

        // Set cooldown
        teleportHandler.getCooldowns().setCooldown("rtp", playerId, rtpConfig.cooldownSeconds);
    }
}
