package com.meltevel.hycommands.features.world;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.meltevel.hycommands.HyCommandsMod;
import com.meltevel.hycommands.core.Msg;

/**
 * /sleeppercent <percent> - Set how many of a world's players must sleep to skip the night.
 * Requires permission: hycommands.sleeppercent
 */
public class SleepPercentCommand extends AbstractPlayerCommand {

    /**
     * Parsed as an integer, so fractions are rejected before execute runs.
     */
    private final RequiredArg<Integer> percentArg = withRequiredArg("percent", "Percentage of players", ArgTypes.INTEGER);

    public SleepPercentCommand() {
        super("sleeppercent", "Set the percentage of players that must sleep to skip the night");
        // Without this node the command answers "You do not have permission to use /sleeppercent."
        requirePermission("hycommands.sleeppercent");
    }

    @Override
    protected void execute(CommandContext ctx, Store<EntityStore> store,
                           Ref<EntityStore> ref, PlayerRef player, World world) {
        int percent = ctx.get(percentArg);
        // Both ends are allowed. At 0, SleepMonitor still needs one sleeper.
        if (percent < 0 || percent > 100) {
            ctx.sendMessage(Msg.error("The percentage must be from 0 to 100."));
            return;
        }

        // The shared config object is changed in place, so SleepMonitor sees the new value without
        // a reload.
        HyCommandsMod.get().getConfigManager().get().world.sleep.percentageRequired = percent;
        // Saved right away, as /setspawn does; SleepMonitor reads it on its next check.
        HyCommandsMod.get().getConfigManager().save();

        ctx.sendMessage(Message.join(
            Message.raw("Players needed to skip the night: ").color(Msg.GREEN),
            Message.raw(percent + "%").color(Msg.WHITE)
        ));
    }
}
