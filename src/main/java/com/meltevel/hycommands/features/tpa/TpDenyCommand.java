package com.meltevel.hycommands.features.tpa;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.meltevel.hycommands.core.Msg;

import java.util.Optional;

/**
 * /tpdeny - Deny a pending teleport request.
 */
public class TpDenyCommand extends AbstractPlayerCommand {

    private final RequestManager requestManager;

    public TpDenyCommand(RequestManager requestManager) {
        super("tpdeny", "Deny a teleport request");
        this.requestManager = requestManager;
    }

    /**
     * No permission node is generated, so players can use it without a grant, as the tests do.
     */
    @Override
    protected boolean canGeneratePermission() {
        return false;
    }

    @Override
    protected void execute(CommandContext ctx, Store<EntityStore> store,
                           Ref<EntityStore> ref, PlayerRef player, World world) {
        // Denying removes the request, so a second /tpdeny or a /tpaccept then finds nothing.
        Optional<TeleportRequest> requestOpt = requestManager.denyRequest(player.getUuid());

        if (requestOpt.isEmpty()) {
            ctx.sendMessage(Msg.error("You have no pending teleport requests."));
            return;
        }

        TeleportRequest request = requestOpt.get();
        ctx.sendMessage(Message.join(
            Message.raw("Teleport request from ").color(Msg.YELLOW),
            Message.raw(request.getRequesterName()).color(Msg.WHITE),
            Message.raw(" denied.").color(Msg.YELLOW)
        ));

        // The requester may have left since asking. Then only the target is told.
        PlayerRef requester = Universe.get().getPlayer(request.getRequesterId());
        if (requester != null && requester.isValid()) {
            requester.sendMessage(Message.join(
                Message.raw(player.getUsername()).color(Msg.RED),
                Message.raw(" denied your teleport request.").color(Msg.RED)
            ));
        }
    }
}
