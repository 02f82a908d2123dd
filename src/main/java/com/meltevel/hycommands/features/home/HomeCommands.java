/*
 * Implements the /sethome, /home, /delhome and /homes player commands on top of a HomeRepository
 * and a TeleportHandler. The constructor builds one instance of each command as a non-static inner
 * class, so every command reaches the same repository and handler through the enclosing object,
 * and register() hands all four to the command registry. /sethome, /home and /delhome each take an
 * optional name: the argument form and a no-argument variant both call one private handler, and
 * the variant supplies "home". The home limit, warmup and cooldown are read from the mod config on
 * every use, so config changes apply without rebuilding the commands.
 */
package com.meltevel.hycommands.features.home;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.CommandRegistry;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.modules.entity.component.HeadRotation;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.meltevel.hycommands.HyCommandsMod;
import com.meltevel.hycommands.core.Msg;
import com.meltevel.hycommands.core.teleport.StandardLocation;
import com.meltevel.hycommands.core.teleport.TeleportHandler;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;

public class HomeCommands {

    private final HomeRepository repository;
    private final TeleportHandler teleportHandler;

    /**
     * Built once in the constructor and handed to the registry by register().
     */
    private SetHomeCommand setHomeCommand;
    private HomeCommand homeCommand;
    private DelHomeCommand delHomeCommand;
    private HomesCommand homesCommand;

    public HomeCommands(HomeRepository repository, TeleportHandler teleportHandler) {
        this.repository = repository;
        this.teleportHandler = teleportHandler;

        this.setHomeCommand = new SetHomeCommand();
        this.homeCommand = new HomeCommand();
        this.delHomeCommand = new DelHomeCommand();
        this.homesCommand = new HomesCommand();
    }

    public void register(CommandRegistry registry) {
        registry.registerCommand(setHomeCommand);
        registry.registerCommand(homeCommand);
        registry.registerCommand(delHomeCommand);
        registry.registerCommand(homesCommand);
    }

    // --- /sethome <name> ---
    public class SetHomeCommand extends AbstractPlayerCommand {

        /**
         * Name argument for this usage; the bare form is the SetHomeDefaultCommand variant added
         * in the constructor.
         */
        private final RequiredArg<String> nameArg = withRequiredArg("name", "Home Name", ArgTypes.STRING);

        public SetHomeCommand() {
            super("sethome", "Set a home location");
            // Adds the bare /sethome form, which saves under the name "home".
            addUsageVariant(new SetHomeDefaultCommand());
        }

        @Override
        protected boolean canGeneratePermission() {
            return false;
        }

        @Override
        protected void execute(CommandContext ctx, Store<EntityStore> store, Ref<EntityStore> ref, PlayerRef player, World world) {
            String name = ctx.get(nameArg);
            handleSetHome(ctx, player, name, store, ref, world);
        }

        private class SetHomeDefaultCommand extends AbstractPlayerCommand {
            public SetHomeDefaultCommand() {
                super("sethome");
            }

            @Override
            protected boolean canGeneratePermission() {
                return false;
            }

            @Override
            protected void execute(CommandContext ctx, Store<EntityStore> store, Ref<EntityStore> ref, PlayerRef player, World world) {
                handleSetHome(ctx, player, "home", store, ref, world);
            }
        }

        private void handleSetHome(CommandContext ctx, PlayerRef player, String name, Store<EntityStore> store, Ref<EntityStore> ref, World world) {
            UUID uuid = player.getUuid();
            // Read on each call, so the current config value applies.
            int limit = HyCommandsMod.get().getConfigManager().get().homes.defaultLimit;

            // The limit only blocks new names: overwriting an existing home is allowed even when
            // full. Lookup ignores case, so with a limit of 3 and homes base, farm and mine,
            // /sethome Base replaces base while /sethome shop is refused.
            if (repository.getHomeCount(uuid) >= limit && repository.getHome(uuid, name).isEmpty()) {
                ctx.sendMessage(Msg.error("You have reached your home limit (" + limit + ")."));
                return;
            }

            // The position is required; head rotation is optional.
            TransformComponent tc = store.getComponent(ref, TransformComponent.getComponentType());
            HeadRotation rot = store.getComponent(ref, HeadRotation.getComponentType());

            // Without a transform nothing is saved and the player gets an error instead.
            if (tc != null) {
                Vector3d pos = tc.getPosition();
                // When head rotation is missing, yaw and pitch are stored as 0.
                StandardLocation loc = new StandardLocation(
                        world.getName(),
                        pos.getX(),
                        pos.getY(),
                        pos.getZ(),
                        rot != null ? rot.getRotation().getYaw() : 0f,
                        rot != null ? rot.getRotation().getPitch() : 0f
                );

                // Replaces any home whose name matches ignoring case; the repository saves the
                // file before returning.
                repository.setHome(uuid, name, loc);
                ctx.sendMessage(Message.join(
                        Message.raw("Home '").color(Msg.GREEN),
                        Message.raw(name).color(Msg.WHITE),
                        Message.raw("' set!").color(Msg.GREEN)
                ));
            } else {
                ctx.sendMessage(Msg.error("Could not determine your position."));
            }
        }
    }

    // --- /home <name> ---
    public class HomeCommand extends AbstractPlayerCommand {

        private final RequiredArg<String> nameArg = withRequiredArg("name", "Home Name", ArgTypes.STRING);

        public HomeCommand() {
            super("home", "Teleport to a home");
            // Adds the bare /home form, which teleports to the home named "home".
            addUsageVariant(new HomeDefaultCommand());
        }

        @Override
        protected boolean canGeneratePermission() {
            return false;
        }

        @Override
        protected void execute(CommandContext ctx, Store<EntityStore> store, Ref<EntityStore> ref, PlayerRef player, World world) {
            String name = ctx.get(nameArg);
            handleHome(ctx, player, name);
        }

        private class HomeDefaultCommand extends AbstractPlayerCommand {
            public HomeDefaultCommand() {
                super("home");
            }

            @Override
            protected boolean canGeneratePermission() {
                return false;
            }

            @Override
            protected void execute(CommandContext ctx, Store<EntityStore> store, Ref<EntityStore> ref, PlayerRef player, World world) {
                handleHome(ctx, player, "home");
            }
        }

        private void handleHome(CommandContext ctx, PlayerRef player, String name) {
            // Empty both when the player has no saved homes and when the name, compared ignoring
            // case, is not found.
            Optional<StandardLocation> locOpt = repository.getHome(player.getUuid(), name);
            if (locOpt.isEmpty()) {
                ctx.sendMessage(Message.join(
                        Message.raw("Home '").color(Msg.RED),
                        Message.raw(name).color(Msg.WHITE),
                        Message.raw("' not found.").color(Msg.RED)
                ));
                return;
            }

            // Timings are taken from the homes config on each request rather than cached.
            int warmup = HyCommandsMod.get().getConfigManager().get().homes.warmupSeconds;
            int cooldown = HyCommandsMod.get().getConfigManager().get().homes.cooldownSeconds;

            // The handler is given the cooldown before the warmup in this argument order. The
            // welcome message is passed as a callback for the handler to run rather than sent
            // here.
            teleportHandler.requestTeleport(player, locOpt.get(), "home", cooldown, warmup, () -> 
                    ctx.sendMessage(Msg.success("Welcome home!"))
            );
        }
    }

    // --- /delhome <name> ---
    public class DelHomeCommand extends AbstractPlayerCommand {

        private final RequiredArg<String> nameArg = withRequiredArg("name", "Home Name", ArgTypes.STRING);

        public DelHomeCommand() {
            super("delhome", "Delete a home");
            // Bare /delhome deletes the home named "home".
            addUsageVariant(new DelHomeDefaultCommand());
        }

        @Override
        protected boolean canGeneratePermission() {
            return false;
        }

        @Override
        protected void execute(CommandContext ctx, Store<EntityStore> store, Ref<EntityStore> ref, PlayerRef player, World world) {
            String name = ctx.get(nameArg);
            handleDelHome(ctx, player, name);
        }

        private class DelHomeDefaultCommand extends AbstractPlayerCommand {
            public DelHomeDefaultCommand() {
                super("delhome");
            }

            @Override
            protected boolean canGeneratePermission() {
                return false;
            }

            @Override
            protected void execute(CommandContext ctx, Store<EntityStore> store, Ref<EntityStore> ref, PlayerRef player, World world) {
                handleDelHome(ctx, player, "home");
            }
        }

        private void handleDelHome(CommandContext ctx, PlayerRef player, String name) {
            // False covers both a player with no saved homes and a name not found, so both get the
            // same reply.
            if (repository.deleteHome(player.getUuid(), name)) {
                ctx.sendMessage(Message.join(
                        Message.raw("Home '").color(Msg.GREEN),
                        Message.raw(name).color(Msg.WHITE),
                        Message.raw("' deleted.").color(Msg.GREEN)
                ));
            } else {
                ctx.sendMessage(Message.join(
                        Message.raw("Home '").color(Msg.RED),
                        Message.raw(name).color(Msg.WHITE),
                        Message.raw("' not found.").color(Msg.RED)
                ));
            }
        }
    }

    // --- /homes ---
    public class HomesCommand extends AbstractPlayerCommand {

        public HomesCommand() {
            super("homes", "List your homes");
        }

        @Override
        protected boolean canGeneratePermission() {
            return false;
        }

        @Override
        protected void execute(CommandContext ctx, Store<EntityStore> store, Ref<EntityStore> ref, PlayerRef player, World world) {
            // Names come back as a copy in case-insensitive alphabetical order, and the set is
            // empty when the player has none.
            Set<String> names = repository.getHomeNames(player.getUuid());
            if (names.isEmpty()) {
                ctx.sendMessage(Msg.warn("You have no homes set. Use /sethome to create one."));
            } else {
                int count = names.size();
                // The limit shown is the same config value /sethome enforces; for example, 2 homes
                // with a limit of 5 prints "Homes (2/5): base, farm".
                int limit = HyCommandsMod.get().getConfigManager().get().homes.defaultLimit;
                ctx.sendMessage(Message.join(
                        Message.raw("Homes (" + count + "/" + limit + "): ").color(Msg.YELLOW),
                        Message.raw(String.join(", ", names)).color(Msg.WHITE)
                ));
            }
        }
    }
}
