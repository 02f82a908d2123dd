/*
 * Implements /back: each run pops the player's most recent stored location from the history
 * repository and asks for an immediate teleport there, with no cooldown and no warmup. The entry
 * is removed before the teleport is attempted, so a teleport that fails still uses up that history
 * entry.
 */
package com.meltevel.hycommands.features.history;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.meltevel.hycommands.core.Msg;
import com.meltevel.hycommands.core.teleport.StandardLocation;
import com.meltevel.hycommands.core.teleport.TeleportHandler;

import java.util.Optional;

/**
 * /back command - Return to previous location.
 */
public class BackCommand extends AbstractPlayerCommand {

    private final HistoryRepository historyRepository;
    private final TeleportHandler teleportHandler;

    public BackCommand(HistoryRepository historyRepository, TeleportHandler teleportHandler) {
        super("back", "Return to your previous location");
        this.historyRepository = historyRepository;
        this.teleportHandler = teleportHandler;
    }

    @Override
    protected boolean canGeneratePermission() {
        return false; // No permission required
    }

    @Override
    protected void execute(CommandContext ctx, Store<EntityStore> store, Ref<EntityStore> ref, PlayerRef player,
            World world) {
        // Popping removes the entry, so the next /back gets the next older location unless a new
        // one has been pushed in the meantime.
        Optional<StandardLocation> locOpt = historyRepository.popLocation(player.getUuid());

        if (locOpt.isEmpty()) {
            ctx.sendMessage(Msg.error("No previous location to return to."));
            return;
        }

        StandardLocation target = locOpt.get();

        // With a cooldown of zero no cooldown is ever set for the "back" key, and a warmup of zero
        // takes the immediate path; the success message is sent only after the Teleport component
        // is added.
        teleportHandler.requestTeleport(player, target, "back", 0, 0, () -> {
            ctx.sendMessage(Msg.success("Teleported to your previous location."));
        });
    }
}
