/*
 * Handles /setspawn, which needs the hycommands.setspawn permission. It takes the player's
 * position and head rotation, stores them in the shared config as the spawn for the current world
 * under the world's name, saves the config, and reports the coordinates back.
 */
package com.meltevel.hycommands.features.spawn;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.modules.entity.component.HeadRotation;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.meltevel.hycommands.HyCommandsMod;
import com.meltevel.hycommands.core.HyConfig;
import com.meltevel.hycommands.core.Msg;
import com.meltevel.hycommands.core.teleport.StandardLocation;

/**
 * /setspawn - Set the spawn point for the current world.
 * Requires permission: hycommands.setspawn
 */
public class SetSpawnCommand extends AbstractPlayerCommand {

    public SetSpawnCommand() {
        super("setspawn", "Set the spawn point for this world");
        requirePermission("hycommands.setspawn");
    }

    @Override
    protected void execute(CommandContext ctx, Store<EntityStore> store,
                           Ref<EntityStore> ref, PlayerRef player, World world) {
        TransformComponent transform = store.getComponent(ref, TransformComponent.getComponentType());
        // Without a transform nothing is written, so any existing spawn for the world stays in
        // place.
        if (transform == null) {
            ctx.sendMessage(Msg.error("Could not determine your position."));
            return;
        }

        Vector3d pos = transform.getPosition();
        HeadRotation headRot = store.getComponent(ref, HeadRotation.getComponentType());
        // A missing HeadRotation stores yaw and pitch as 0.
        float yaw = headRot != null ? headRot.getRotation().getYaw() : 0;
        float pitch = headRot != null ? headRot.getRotation().getPitch() : 0;

        StandardLocation loc = new StandardLocation(world.getName(), pos.getX(), pos.getY(), pos.getZ(), yaw, pitch);

        HyConfig config = HyCommandsMod.get().getConfigManager().get();
        // Keyed by world name, so a second /setspawn in the same world replaces the first;
        // SpawnCommand reads this same map.
        config.world.spawns.put(world.getName(), loc);
        // Persists the in-memory change made on the line above through the config manager.
        HyCommandsMod.get().getConfigManager().save();

        // Coordinates are shown to one decimal place, so 12.345 prints as 12.3; the rotation is
        // stored but not shown.
        ctx.sendMessage(Message.join(
            Message.raw("Spawn set for world '").color(Msg.GREEN),
            Message.raw(world.getName()).color(Msg.WHITE),
            Message.raw("' at ").color(Msg.GREEN),
            Message.raw(String.format("%.1f, %.1f, %.1f", pos.getX(), pos.getY(), pos.getZ())).color(Msg.WHITE)
        ));
    }
}
