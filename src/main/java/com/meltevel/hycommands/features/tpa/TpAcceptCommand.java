/*
 * Handles /tpaccept for the player who received requests. It takes the most recent unexpired
 * request addressed to them from the request manager, checks the requester is still online and
 * captures the accepting player's position. It then queues two tasks on the requester's world: one
 * saves the requester's current location to history, and one adds a Teleport component that moves
 * them to the captured position. Both players are messaged right away on the command's thread,
 * without waiting for the queued tasks.
 */
package com.meltevel.hycommands.features.tpa;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.math.vector.Vector3f;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.modules.entity.component.HeadRotation;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.teleport.Teleport;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.meltevel.hycommands.core.Msg;
import com.meltevel.hycommands.core.teleport.StandardLocation;
import com.meltevel.hycommands.features.history.HistoryRepository;

import java.util.Optional;

/**
 * /tpaccept - Accept a pending teleport request.
 */
public class TpAcceptCommand extends AbstractPlayerCommand {

    private final RequestManager requestManager;
    private final HistoryRepository historyRepository;

    public TpAcceptCommand(RequestManager requestManager, HistoryRepository historyRepository) {
        super("tpaccept", "Accept a teleport request");
        this.requestManager = requestManager;
        this.historyRepository = historyRepository;
    }

    @Override
    protected boolean canGeneratePermission() {
        return false;
    }

    @Override
    protected void execute(CommandContext ctx, Store<EntityStore> store,
                           Ref<EntityStore> ref, PlayerRef player, World world) {

        // acceptRequest removes the request it returns from the pending list, so the request is
        // consumed even if a later check stops the command.
        Optional<TeleportRequest> requestOpt = requestManager.acceptRequest(player.getUuid());

        if (requestOpt.isEmpty()) {
            ctx.sendMessage(Msg.error("You have no pending teleport requests."));
            return;
        }

        TeleportRequest request = requestOpt.get();

        // The manager skips requests that were expired when it looked, but time passes before this
        // check, so one can still be expired here.
        if (request.isExpired()) {
            ctx.sendMessage(Msg.error("Teleport request has expired."));
            return;
        }

        // Get the requester's player ref
        PlayerRef requester = Universe.get().getPlayer(request.getRequesterId());
        // Both a null lookup and an invalid ref count as offline; the request has already been
        // removed, so the requester must send a new one.
        if (requester == null || !requester.isValid()) {
            ctx.sendMessage(Message.join(
                Message.raw(request.getRequesterName()).color(Msg.RED),
                Message.raw(" is no longer online.").color(Msg.RED)
            ));
            return;
        }

        // Get current player (target) position - requester will teleport to here
        TransformComponent targetTransform = store.getComponent(ref, TransformComponent.getComponentType());
        if (targetTransform == null) {
            ctx.sendMessage(Msg.error("Could not determine your position."));
            return;
        }

        // Captured now on the command's thread and read later inside the requester's world task,
        // so the requester goes to where this player stood when accepting.
        Vector3d targetPos = targetTransform.getPosition();

        // Save requester's current position to history before teleporting
        World requesterWorld = Universe.get().getWorld(requester.getWorldUuid());
        // If the requester's world cannot be found, no history entry is recorded, but the teleport
        // below still runs.
        if (requesterWorld != null) {
            requesterWorld.execute(() -> {
                try {
                    EntityStore requesterEntityStore = requesterWorld.getEntityStore();
                    Store<EntityStore> requesterStore = requesterEntityStore.getStore();
                    // Resolved inside the task from that world's entity store, because only the
                    // requester's UUID is carried over from the command.
                    Ref<EntityStore> requesterRef = requesterEntityStore.getRefFromUUID(request.getRequesterId());
                    if (requesterRef != null) {
                        TransformComponent reqTransform = requesterStore.getComponent(requesterRef,
                            TransformComponent.getComponentType());
                        if (reqTransform != null) {
                            Vector3d reqPos = reqTransform.getPosition();
                            HeadRotation reqHeadRot =
                                requesterStore.getComponent(requesterRef,
                                    HeadRotation.getComponentType());
                            float yaw = reqHeadRot != null ? reqHeadRot.getRotation().getYaw() : 0;
                            float pitch = reqHeadRot != null ? reqHeadRot.getRotation().getPitch() : 0;
                            historyRepository.pushLocation(request.getRequesterId(),
                                new StandardLocation(
                                    requesterWorld.getName(), reqPos.getX(), reqPos.getY(), reqPos.getZ(), yaw, pitch));
                        }
                    }
                } catch (Exception e) {
                    // Silently ignore history recording errors
                }
            });
        }

        // Execute teleport for the requester on their world's thread
        World fRequesterWorld = requesterWorld != null ? requesterWorld : world;
        fRequesterWorld.execute(() -> {
            try {
                EntityStore requesterEntityStore = fRequesterWorld.getEntityStore();
                Store<EntityStore> requesterStore = requesterEntityStore.getStore();
                Ref<EntityStore> requesterRef = requesterEntityStore.getRefFromUUID(request.getRequesterId());

                if (requesterRef != null) {
                    // Create teleport - move requester to our position
                    Teleport teleport = new Teleport(world, targetPos, Vector3f.NaN);
                    requesterStore.addComponent(requesterRef, Teleport.getComponentType(), teleport);
                }
            } catch (Exception e) {
                // Teleport failed silently
            }
        });

        // Notify both players
        ctx.sendMessage(Message.join(
            Message.raw("Teleport request accepted! ").color(Msg.GREEN),
            Message.raw(request.getRequesterName()).color(Msg.WHITE),
            Message.raw(" is teleporting to you.").color(Msg.GREEN)
        ));

        // Sent on the command's thread before the queued teleport has run, so the message does not
        // confirm that the move happened.
        requester.sendMessage(Message.join(
            Message.raw(player.getUsername()).color(Msg.GREEN),
            Message.raw(" accepted your teleport request!").color(Msg.GREEN)
        ));
    }
}
