// Stand-in for Minecraft's MinecraftServer: the integrated server (three levels, data-driven registries, one player, commands).
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonElement;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.fabricmc.fabric.api.event.registry.DynamicRegistrySetupCallback;
import net.fabricmc.fabric.api.event.registry.DynamicRegistryView;
import net.fabricmc.fabric.api.registry.FuelValueEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;

public class MinecraftServer implements CommandSource {
    private final Path serverDirectory;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final List<MappedRegistry<?>> dataRegistries = new ArrayList<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final GameRules gameRules = new GameRules();
    /**
     * This stays RegistryAccess.EMPTY, and reloadableRegistries stays null, until loadLevels runs;
     * commands stays null until createCommands runs.
     */
    private RegistryAccess.Frozen registryAccess = RegistryAccess.EMPTY;
    private ReloadableServerRegistries.Holder reloadableRegistries;
    private Commands commands;
    private int tickCount;
    private boolean running;

    public MinecraftServer(Path serverDirectory) {
        this.serverDirectory = serverDirectory;
    }

    /** Loads the data, creates the levels and fires SERVER_STARTING (the player and commands come next, see Main). */
    public void loadLevels() {
        try {
            Files.createDirectories(serverDirectory);
        } catch (IOException e) {
            throw new IllegalStateException("Couldn't create " + serverDirectory, e);
        }
        createDataRegistries();
        advancements.load();
        reloadableRegistries = new ReloadableServerRegistries.Holder(registryAccess);
        FuelValueEvents.rebuild();
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(key, createLevel(key));
        }
        running = true;
        // SERVER_STARTING is fired here after the three levels exist, unlike Fabric, which fires
        // it before Minecraft creates its levels. No ServerWorldEvents.LOAD is fired for these
        // levels, though halt fires UNLOAD for them.
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
    }

    /** Builds the command dispatcher: vanilla commands, then every CommandRegistrationCallback. */
    public void createCommands() {
        CommandBuildContext buildContext = CommandBuildContext.simple(registryAccess);
        commands = new Commands(Commands.CommandSelection.INTEGRATED, buildContext);
        CommandRegistrationCallback.EVENT.invoker().register(commands.getDispatcher(), buildContext,
                Commands.CommandSelection.INTEGRATED);
    }

    /** The one player (op, survival), standing on the surface at the overworld spawn. */
    public ServerPlayer spawnPlayer() {
        ServerLevel overworld = overworld();
        BlockPos spawn = overworld.getSharedSpawnPos();
        ServerPlayer player = new ServerPlayer(this, overworld, "Player");
        player.snapTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0.0F, 0.0F);
        overworld.addNewPlayer(player);
        playerList.placeNewPlayer(player);
        return player;
    }

    public void started() {
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    // ---- data-driven registries ----

    private void createDataRegistries() {
        DataRegistries.create(this);
        registryAccess = new RegistryAccess.ImmutableRegistryAccess(dataRegistries);
        DynamicRegistryView view = new DynamicRegistryView() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> Optional<Registry<T>> getOptional(ResourceKey<? extends Registry<? extends T>> registryKey) {
                for (MappedRegistry<?> registry : dataRegistries) {
                    if (registry.key().equals(registryKey)) {
                        return Optional.of((Registry<T>) registry);
                    }
                }
                return Optional.empty();
            }
        };
        DynamicRegistrySetupCallback.EVENT.invoker().onRegistrySetup(view);
        DataRegistries.fill(this);
    }

    /** Adds an empty data-driven registry (filled after DynamicRegistrySetupCallback has run). */
    <T> MappedRegistry<T> addDataRegistry(ResourceKey<? extends Registry<T>> key) {
        MappedRegistry<T> registry = new MappedRegistry<>(key);
        dataRegistries.add(registry);
        return registry;
    }

    /** Reads data/<ns>/<folder>/*.json into the registry through the parser; a file that fails is reported and skipped. */
    <T> void loadInto(MappedRegistry<T> registry, String folder, BiFunction<Identifier, JsonElement, T> parser) {
        ClasspathData.load(folder).forEach((id, json) -> {
            try {
                T value = parser.apply(id, json);
                // A null result or an id already in the registry is skipped without a message, so
                // the first file loaded for an id is the one kept.
                if (value != null && !registry.containsKey(id)) {
                    registry.register(ResourceKey.create(registry.key(), id), value);
                }
            } catch (RuntimeException e) {
                System.err.println("[server] Couldn't load " + folder + " " + id + ": " + e);
            }
        });
    }

    private ServerLevel createLevel(ResourceKey<Level> key) {
        return new ServerLevel(this, key);
    }

    // ---- ticking ----

    /** One server tick: START_SERVER_TICK, every level, END_SERVER_TICK, then the advancement checks. */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        tickCount++;
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        for (ServerLevel level : getAllLevels()) {
            level.tick(hasTimeLeft);
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        for (ServerPlayer player : playerList.getPlayers()) {
            playerList.getPlayerAdvancements(player).flushDirty();
        }
    }

    public boolean isRunning() {
        return running;
    }

    // Stops the server: SERVER_STOPPING, then each level is unloaded (ServerWorldEvents.UNLOAD) once.
    public void halt(boolean waitForShutdown) {
        // waitForShutdown is ignored, and all the work runs at once on the caller's thread.
        // SERVER_STOPPED is never fired, unlike Fabric, which fires it once Minecraft has stopped.
        if (running) {
            ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
            for (ServerLevel level : getAllLevels()) {
                ServerWorldEvents.UNLOAD.invoker().onWorldUnload(this, level);
            }
        }
        running = false;
    }

    // ---- accessors the mod and the other parts use ----

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Iterable<ServerLevel> getAllLevels() {
        // This returns a snapshot of the levels taken at call time, unlike Minecraft, which
        // returns a live view of its map.
        return List.copyOf(levels.values());
    }

    public java.util.Set<ResourceKey<Level>> levelKeys() {
        return levels.keySet();
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public RegistryAccess.Frozen registryAccess() {
        return registryAccess;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadableRegistries;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    /** The game rules (one set, shared by every level). */
    public GameRules getGameRules() {
        return gameRules;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public int getTickCount() {
        return tickCount;
    }

    public Path getServerDirectory() {
        return serverDirectory;
    }

    /** The world folder (inside the server directory). */
    public Path getWorldPath() {
        return serverDirectory.resolve("world");
    }

    public boolean isSingleplayer() {
        return true;
    }

    public boolean isDedicatedServer() {
        return false;
    }

    /** The server console: messages sent to it are printed. */
    @Override
    public void sendSystemMessage(Component message) {
        System.out.println(message.getString());
    }

    public CommandSourceStack createCommandSourceStack() {
        // overworld() is null before loadLevels, so a call made then throws a
        // NullPointerException, unlike Minecraft, which falls back to Vec3.ZERO.
        ServerLevel overworld = overworld();
        return new CommandSourceStack(this, net.minecraft.world.phys.Vec3.atLowerCornerOf(overworld.getSharedSpawnPos()),
                overworld, net.minecraft.server.permissions.PermissionSet.forLevel(
                        net.minecraft.server.permissions.PermissionLevel.OWNERS),
                "Server", Component.literal("Server"), this, null);
    }

    public static Path defaultServerDirectory() {
        return Paths.get("run").toAbsolutePath();
    }
}
