/*
 * Wires the plugin's services together across the server lifecycle. setup builds the config
 * manager, the repositories, the request and sleep services, the home commands and, if the config
 * allows it, the death listener. start registers the commands and that listener. shutdown
 * unregisters the listener, saves the stored data and shuts the services down. The constructor
 * stores a static instance, so get() gives other code the config, teleport handler and history
 * repository. setup must run before start, because start uses the fields setup fills, and the
 * config must load first because the history size, request timeout and death-tracking switch come
 * from it.
 */
package com.meltevel.hycommands;

import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.JavaPluginInit;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.meltevel.hycommands.core.ConfigManager;
import com.meltevel.hycommands.core.teleport.TeleportHandler;
import com.meltevel.hycommands.features.history.BackCommand;
import com.meltevel.hycommands.features.history.DeathLocationListener;
import com.meltevel.hycommands.features.history.HistoryRepository;
import com.meltevel.hycommands.features.home.HomeCommands;
import com.meltevel.hycommands.features.home.HomeRepository;
import com.meltevel.hycommands.features.rtp.RtpCommand;
import com.meltevel.hycommands.features.spawn.SetSpawnCommand;
import com.meltevel.hycommands.features.spawn.SpawnCommand;
import com.meltevel.hycommands.features.tpa.RequestManager;
import com.meltevel.hycommands.features.tpa.TpAcceptCommand;
import com.meltevel.hycommands.features.tpa.TpDenyCommand;
import com.meltevel.hycommands.features.tpa.TpaCommand;
import com.meltevel.hycommands.features.world.SleepMonitor;
import com.meltevel.hycommands.features.world.SleepPercentCommand;

import java.nio.file.Path;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * HyCommands
 * A customizable teleportation utilities plugin for Hytale.
 */
public class HyCommandsMod extends JavaPlugin {

    // Singleton for easy access internal config and services
    private static HyCommandsMod instance;
    /**
     * One shared logger named for the plugin, exposed by log() so other classes can write to it
     * without holding the instance.
     */
    private static final Logger LOG = Logger.getLogger("HyCommands");

    /**
     * Returns the instance stored by the constructor; the static field stays null until a plugin
     * object has been constructed.
     */
    public static HyCommandsMod get() {
        return instance;
    }

    public static Logger log() {
        return LOG;
    }

    // Core managers
    private ConfigManager configManager;
    private TeleportHandler teleportHandler;

    // Repositories
    private HomeRepository homeRepository;
    private HistoryRepository historyRepository;

    // Services
    private RequestManager requestManager;
    private SleepMonitor sleepMonitor;

    // Commands
    private HomeCommands homeCommands;

    // Listeners
    private DeathLocationListener deathLocationListener;

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public TeleportHandler getTeleportHandler() {
        return teleportHandler;
    }

    public HistoryRepository getHistoryRepository() {
        return historyRepository;
    }

    public HyCommandsMod(JavaPluginInit init) {
        super(init);
        // Stored before setup runs, so get() returns this object for the rest of the lifecycle.
        instance = this;
    }

    @Override
    protected void setup() {
        LOG.log(Level.INFO, "HyCommands [Duskfield] is initializing...");

        // Resolve data folder - keep config + DBs inside the mod folder.
        Path dataFolder = resolveDataFolder();

        // Initialize ConfigManager
        configManager = new ConfigManager(dataFolder);
        // init creates the folder and then loads the config file or writes the defaults; every
        // later configManager.get() in setup depends on this having run first.
        configManager.init();

        // Initialize core services
        teleportHandler = new TeleportHandler();

        // Initialize repositories
        homeRepository = new HomeRepository(dataFolder);
        homeRepository.init();

        historyRepository = new HistoryRepository(dataFolder);
        // The cap comes from teleport.back.historySize (5 by default) and is set before init is
        // called.
        historyRepository.setMaxHistorySize(configManager.get().teleport.back.historySize);
        historyRepository.init();

        // Initialize services
        requestManager = new RequestManager();
        // Timeout in seconds from tpa.requestTimeoutSeconds, 60 by default.
        requestManager.setDefaultTimeout(configManager.get().tpa.requestTimeoutSeconds);

        sleepMonitor = new SleepMonitor();

        // Initialize commands
        homeCommands = new HomeCommands(homeRepository, teleportHandler);

        // Initialize listeners
        if (configManager.get().teleport.back.saveOnDeath) {
            // The listener exists only when saveOnDeath is true; start and shutdown test it for
            // null to decide whether to register or unregister it.
            deathLocationListener = new DeathLocationListener(historyRepository);
        }

        LOG.log(Level.INFO, "HyCommands setup complete.");
    }

    @Override
    protected void start() {
        LOG.log(Level.INFO, "HyCommands is registering commands...");

        // With no registry, start returns before registering anything, including the death
        // listener.
        if (getCommandRegistry() == null) {
            LOG.log(Level.SEVERE, "Command registry is null! Commands will not work.");
            return;
        }

        // Register all commands
        homeCommands.register(getCommandRegistry());
        // The commands receive the same teleport handler, history repository and request manager
        // built in setup, which shutdown later saves or shuts down.
        getCommandRegistry().registerCommand(new BackCommand(historyRepository, teleportHandler));
        getCommandRegistry().registerCommand(new SpawnCommand(teleportHandler, historyRepository));
        getCommandRegistry().registerCommand(new SetSpawnCommand());
        getCommandRegistry().registerCommand(new RtpCommand(teleportHandler, historyRepository));
        getCommandRegistry().registerCommand(new TpaCommand(requestManager));
        getCommandRegistry().registerCommand(new TpAcceptCommand(requestManager, historyRepository));
        getCommandRegistry().registerCommand(new TpDenyCommand(requestManager));
        getCommandRegistry().registerCommand(new SleepPercentCommand());

        // Register death listener via ECS
        if (deathLocationListener != null) {
            // A registration failure is only logged as a warning; the commands are already
            // registered and start still completes.
            try {
                EntityStore.REGISTRY.registerSystem(deathLocationListener);
                LOG.log(Level.INFO, "Death location tracking enabled.");
            } catch (Exception e) {
                LOG.log(Level.WARNING, "Could not register death listener: " + e.getMessage());
            }
        }

        LOG.log(Level.INFO, "HyCommands started! Commands: /home, /sethome, " +
                "/delhome, /homes, /back, /spawn, /rtp, /tpa, /tpaccept, /tpdeny, /sleeppercent");
    }

    @Override
    protected void shutdown() {
        LOG.log(Level.INFO, "HyCommands is shutting down...");

        // Unregister the death listener from ECS; failures are ignored
        if (deathLocationListener != null) {
            try {
                // Removes the system by its class, not by the stored instance; any exception is
                // swallowed so that the saves below still run.
                EntityStore.REGISTRY.unregisterSystem(DeathLocationListener.class);
            } catch (Exception e) {
            }
        }

        // Save data
        if (homeRepository != null)
            homeRepository.save();
        // Each field is null-checked, so a shutdown after an unfinished setup skips the parts that
        // were never built instead of throwing.
        if (historyRepository != null)
            historyRepository.save();
        // The config is written back as well, so defaults used after a failed load replace the
        // file on disk.
        if (configManager != null)
            configManager.save();

        // Clean up
        if (teleportHandler != null)
            teleportHandler.shutdown();
        // Services are shut down only after all data has been saved.
        if (requestManager != null)
            requestManager.shutdown();
        if (sleepMonitor != null)
            sleepMonitor.shutdown();

        LOG.log(Level.INFO, "HyCommands disabled.");
    }

    /**
     * Resolve the data folder path.
     * If we detect Hytale's mods folder, use a dedicated HyCommands subfolder.
     */
    private Path resolveDataFolder() {
        // Walks up from the data directory toward the root; the first path named mods, itself
        // included, gives mods/HyCommands, otherwise the data directory is returned unchanged.
        // Example: server/mods/Foo/data climbs to server/mods and yields server/mods/HyCommands,
        // while server/data has no mods element and is returned as is.
        Path baseDataPath = getDataDirectory();
        Path current = baseDataPath;

        // A root path has no name elements and getFileName() would return null on it, so the loop
        // stops there.
        while (current != null && current.getNameCount() > 0) {
            String name = current.getFileName().toString();
            if ("mods".equals(name)) {
                return current.resolve("HyCommands");
            }
            Path parent = current.getParent();
            // Stops when no parent remains; the equality check also ends the climb if a parent
            // resolves to the same path.
            if (parent == null || parent.equals(current)) {
                break;
            }
            current = parent;
        }

        return baseDataPath;
    }
}
