// Stand-in for Minecraft's Minecraft: the client; each tick syncs its level from the server, ticks sounds and fires ClientTickEvents.
package net.minecraft.client;

import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelExtractor;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Minecraft {
    /**
     * The GUI size is fixed here, whereas Minecraft takes it from the window's scaled size.
     */
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;
    private static final double RENDER_DISTANCE = 128.0;
    private static final double REACH = 4.5;
    private static volatile Minecraft instance;

    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final LevelExtractor levelExtractor = new LevelExtractor();
    public final Gui gui = new Gui(this);
    public ClientLevel level;
    public LocalPlayer player;
    public MultiPlayerGameMode gameMode;
    public HitResult hitResult;
    public Screen screen;
    private final MinecraftServer server;
    private final SoundManager soundManager = new SoundManager();
    private final ClientPacketListener connection = new ClientPacketListener(this);
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(this.gameRenderer.mainCamera());
    private boolean paused;

    /** Made once by the game's Main after the server started; becomes the instance and joins the player's level. */
    public Minecraft(MinecraftServer server) {
        this.server = server;
        instance = this;
        syncLevel();
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public MinecraftServer getSingleplayerServer() {
        return this.server;
    }

    public SoundManager getSoundManager() {
        return this.soundManager;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return this.entityRenderDispatcher;
    }

    public DeltaTracker getDeltaTracker() {
        return DeltaTracker.ONE;
    }

    public boolean isPaused() {
        return this.paused;
    }

    /** Tasks handed to the client thread run at once: the stand-in game has one thread. */
    public void execute(Runnable task) {
        task.run();
    }

    public void setScreen(Screen screen) {
        if (this.screen != null) {
            this.screen.removed();
        }
        // A null screen stays null here, whereas Minecraft opens the title screen when there is no
        // level and the death screen when the player is dying.
        this.screen = screen;
        this.paused = screen != null && screen.isPauseScreen();
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    public void tick() {
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        this.levelExtractor.clearDirty();
        syncLevel();
        if (this.player != null) {
            this.gameRenderer.mainCamera().setup(this.player);
            pick();
        }
        if (this.gameMode != null) {
            this.gameMode.tick();
        }
        if (this.screen != null) {
            this.screen.tick();
        }
        this.particleEngine.tick();
        if (this.level != null && this.player != null) {
            List<Entity> nearby = this.level.getEntities((Entity) null, this.player.getBoundingBox().inflate(RENDER_DISTANCE));
            this.entityRenderDispatcher.extractStates(nearby, getDeltaTracker().getGameTimeDeltaPartialTick(true));
        }
        this.soundManager.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Follows the server player: a new client level when it changes dimension, then copies the server's state. */
    private void syncLevel() {
        List<ServerPlayer> players = this.server.getPlayerList().getPlayers();
        if (players.isEmpty()) {
            this.level = null;
            this.player = null;
            this.gameMode = null;
            this.particleEngine.setLevel(null);
            return;
        }
        ServerPlayer serverPlayer = players.getFirst();
        if (serverPlayer.connection.receiver == null) {
            serverPlayer.connection.receiver = this.connection::handle;
        }
        ServerLevel serverLevel = serverPlayer.level();
        if (this.level == null || this.level.serverLevel() != serverLevel) {
            this.level = new ClientLevel(this, serverLevel);
            this.player = null;
            this.gameMode = new MultiPlayerGameMode(this);
            this.particleEngine.setLevel(this.level);
        }
        this.level.syncFromServer(serverPlayer);
    }

    /** What the crosshair points at: the block hit within reach along the player's view. */
    private void pick() {
        Vec3 eye = this.player.getEyePosition();
        Vec3 end = eye.add(this.player.getViewVector(1.0F).scale(REACH));
        // Only blocks are picked here, with a fixed reach, whereas Minecraft also picks entities
        // and takes the reach from the player's interaction range attributes.
        this.hitResult = this.level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, this.player));
    }
}
