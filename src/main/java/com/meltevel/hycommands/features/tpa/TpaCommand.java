package com.meltevel.hycommands.features.tpa;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.NameMatching;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.meltevel.hycommands.HyCommandsMod;
import com.meltevel.hycommands.core.HyConfig;
import com.meltevel.hycommands.core.Msg;
import com.meltevel.hycommands.core.teleport.CooldownManager;

import java.util.UUID;

/**
 * /tpa <player> - Ask to teleport to another player, who answers with /tpaccept or /tpdeny.
 */
public class TpaCommand extends AbstractPlayerCommand {

    private final RequestManager requestManager;
    private final RequiredArg<String> targetArg = withRequiredArg("player", "Player to teleport to", ArgTypes.STRING);

    public TpaCommand(RequestManager requestManager) {
        super("tpa", "Request to teleport to a player");
        this.requestManager = requestManager;
    }

    /**
     * No permission node is generated, so any player may send requests.
     */
    @Override
    protected boolean canGeneratePermission() {
        return false;
    }

    @Override
    protected void execute(CommandContext ctx, Store<EntityStore> store,
                           Ref<EntityStore> ref, PlayerRef player, World world) {
        // The config is read on every call, so edits to enabled or cooldownSeconds apply without a
        // restart.
        HyConfig.TpaConfig tpaConfig = HyCommandsMod.get().getConfigManager().get().tpa;
        CooldownManager cooldowns = HyCommandsMod.get().getTeleportHandler().getCooldowns();
        UUID playerId = player.getUuid();

        if (!tpaConfig.enabled) {
            ctx.sendMessage(Msg.error("Teleport requests are disabled."));
            return;
        }

        // Checked before the target lookup, so a player on cooldown gets the wait message even for
        // an unknown name.
        if (cooldowns.isOnCooldown("tpa", playerId)) {
            long remaining = cooldowns.getRemainingSeconds("tpa", playerId);
            ctx.sendMessage(Msg.error("You must wait " + remaining + "s before using /tpa again."));
            return;
        }

        // The name must match in full, but case is ignored.
        PlayerRef target = Universe.get().getPlayerByUsername(ctx.get(targetArg), NameMatching.EXACT_IGNORE_CASE);
        if (target == null) {
            ctx.sendMessage(Msg.error("Player not found or offline."));
            return;
        }

        // The manager decides self and duplicate requests. A refused request sends nothing and
        // starts no cooldown.
        switch (requestManager.createRequest(playerId, player.getUsername(), target.getUuid(), target.getUsername())) {
            case SELF_REQUEST -> ctx.sendMessage(Msg.error("You cannot send a teleport request to yourself."));
            case ALREADY_PENDING -> ctx.sendMessage(Message.join(
                Message.raw("You already have a pending request to ").color(Msg.RED),
                Message.raw(target.getUsername()).color(Msg.WHITE),
                Message.raw(".").color(Msg.RED)
            ));
            case SENT -> {
                ctx.sendMessage(Message.join(
                    Message.raw("Teleport request sent to ").color(Msg.GREEN),
                    Message.raw(target.getUsername()).color(Msg.WHITE),
                    Message.raw(".").color(Msg.GREEN)
                ));
                target.sendMessage(Message.join(
                    Message.raw(player.getUsername()).color(Msg.WHITE),
                    Message.raw(" wants to teleport to you. Type /tpaccept to accept or /tpdeny to deny.")
                        .color(Msg.YELLOW)
                ));
                // The cooldown starts only once a request is sent, and it runs even if the target
                // denies straight away.
                cooldowns.setCooldown("tpa", playerId, tpaConfig.cooldownSeconds);
            }
        }
    }
}
