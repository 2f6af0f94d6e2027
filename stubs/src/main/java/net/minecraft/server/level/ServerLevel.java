// Stand-in for Minecraft's ServerLevel: a level the server ticks (weather, time, scheduled/random ticks,
// precipitation, block entities, entities, raids), generating flat terrain and structures, forwarding effects to the client.
package net.minecraft.server.level;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.function.BooleanSupplier;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.raid.Raids;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level implements WorldGenLevel {
    public static final long DEFAULT_SEED = 20240611L;
    // Chunks within this many chunks of a player get random ticks and precipitation.
    public static final int SIMULATION_RADIUS = 8;
    private static final int RECORD_LIMIT = 4096;

    private final MinecraftServer server;
    private final long seed;
    private final ServerChunkCache chunkSource;
    private final StructureManager structureManager = new StructureManager();
    private final Raids raids = new Raids();
    private final PriorityQueue<ScheduledTick> blockTicks = new PriorityQueue<>();
    private final Set<ScheduledTick.Key> pendingTickKeys = new HashSet<>();
    private long tickSubOrder;
    private int clearWeatherTime;
    private int rainTime;
    private int thunderTime;
    private boolean raining;
    private boolean thundering;
    private final Deque<SentParticles> sentParticles = new ArrayDeque<>();
    private final Deque<PlayedSound> playedSounds = new ArrayDeque<>();
    private final Deque<LevelEventRecord> levelEvents = new ArrayDeque<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        this(server, dimension, DEFAULT_SEED);
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) {
        super(dimension, false);
        this.server = server;
        this.seed = seed;
        this.random.setSeed(seed ^ dimension.identifier().hashCode());
        ChunkGenerator generator = ChunkGenerator.forDimension(dimension);
        generator.setLevel(this);
        this.chunkSource = new ServerChunkCache(this, generator, RandomState.create(seed));
    }

    // ---- identity ----

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    @Override
    public long getSeed() {
        return seed;
    }

    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public StructureManager structureManager() {
        return structureManager;
    }

    // Game rules are the server's (one set shared by all levels).
    public GameRules getGameRules() {
        return server.getGameRules();
    }

    public BlockPos getSharedSpawnPos() {
        // The spawn here is the top block at the origin, while Minecraft takes the spawn position
        // stored in the level data.
        return getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.ZERO);
    }

    // ---- chunks: flat terrain, then the structures starting in the chunk ----

    @Override
    protected LevelChunk createChunk(ChunkPos pos) {
        LevelChunk chunk = new LevelChunk(this, pos);
        chunkSource.getGenerator().fillFromNoise(chunk);
        return chunk;
    }

    @Override
    protected void onChunkCreated(LevelChunk chunk) {
        chunkSource.getGenerator().createStructures(this, chunk.getPos());
    }

    // ---- players ----

    @Override
    @SuppressWarnings("unchecked")
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Player p : players) {
            if (p instanceof ServerPlayer sp && !sp.isRemoved()) out.add(sp);
        }
        return out;
    }

    public void addNewPlayer(ServerPlayer player) {
        addFreshEntity(player);
    }

    public void addDuringTeleport(Entity entity) {
        addFreshEntity(entity);
    }

    public void removePlayerImmediately(ServerPlayer player) {
        removeEntityFromWorld(player);
    }

    public ServerPlayer getRandomPlayer() {
        // Dead players can be chosen here, while Minecraft picks only among living players.
        List<ServerPlayer> list = players();
        return list.isEmpty() ? null : list.get(random.nextInt(list.size()));
    }

    // ---- the tick ----

    public void tick(BooleanSupplier hasTimeLeft) {
        advanceWeatherCycle();
        gameTime++;
        if (getGameRules().get(GameRules.ADVANCE_TIME)) {
            dayTime++;
        }
        tickBlockTicks();
        tickChunks();
        tickBlockEntities();
        tickEntities();
        raids.tick();
    }

    public Raids getRaids() {
        return raids;
    }

    @Override
    public boolean isRaided(BlockPos pos) {
        return raids.getNearbyRaid(pos, Raids.NEARBY_DISTANCE_SQR) != null;
    }

    // Vanilla weather cycle: clear/rain/thunder timers, then rain and thunder levels step 0.01 per tick.
    private void advanceWeatherCycle() {
        if (!dimensionType.hasSkyLight()) {
            return;
        }
        if (getGameRules().get(GameRules.ADVANCE_WEATHER)) {
            if (clearWeatherTime > 0) {
                clearWeatherTime--;
                thunderTime = thundering ? 0 : 1;
                rainTime = raining ? 0 : 1;
                thundering = false;
                raining = false;
            } else {
                if (thunderTime > 0) {
                    if (--thunderTime == 0) {
                        thundering = !thundering;
                    }
                } else if (thundering) {
                    thunderTime = Mth.randomBetweenInclusive(random, 3600, 15600);
                } else {
                    thunderTime = Mth.randomBetweenInclusive(random, 12000, 180000);
                }
                if (rainTime > 0) {
                    if (--rainTime == 0) {
                        raining = !raining;
                    }
                } else if (raining) {
                    rainTime = Mth.randomBetweenInclusive(random, 12000, 24000);
                } else {
                    rainTime = Mth.randomBetweenInclusive(random, 12000, 180000);
                }
            }
        }
        oThunderLevel = thunderLevel;
        thunderLevel = Mth.clamp(thunderLevel + (thundering ? 0.01F : -0.01F), 0.0F, 1.0F);
        oRainLevel = rainLevel;
        rainLevel = Mth.clamp(rainLevel + (raining ? 0.01F : -0.01F), 0.0F, 1.0F);
    }

    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        this.clearWeatherTime = clearTime;
        this.rainTime = weatherTime;
        this.thunderTime = weatherTime;
        this.raining = raining;
        this.thundering = thundering;
    }

    public int getClearWeatherTime() {
        return clearWeatherTime;
    }

    public int getRainTime() {
        return rainTime;
    }

    public int getThunderTime() {
        return thunderTime;
    }

    // The weather the timers are heading to (levels follow at 0.01 per tick).
    public boolean isRainingScheduled() {
        return raining;
    }

    public boolean isThunderingScheduled() {
        return thundering;
    }

    // ---- scheduled block ticks ----

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        ScheduledTick.Key key = new ScheduledTick.Key(pos.immutable(), block);
        if (pendingTickKeys.add(key)) {
            blockTicks.add(new ScheduledTick(key, gameTime + Math.max(0, delay), tickSubOrder++));
        }
    }

    @Override
    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
        // fluids do not flow in this stand-in
    }

    @Override
    public boolean hasScheduledTick(BlockPos pos, Block block) {
        return pendingTickKeys.contains(new ScheduledTick.Key(pos.immutable(), block));
    }

    private void tickBlockTicks() {
        List<ScheduledTick> due = new ArrayList<>();
        // All due ticks run in one tick here, while Minecraft caps them at 65536 per tick and
        // carries the rest over.
        while (!blockTicks.isEmpty() && blockTicks.peek().triggerTick() <= gameTime) {
            ScheduledTick t = blockTicks.poll();
            pendingTickKeys.remove(t.key());
            due.add(t);
        }
        for (ScheduledTick t : due) {
            BlockState state = getBlockState(t.key().pos());
            if (state.is(t.key().block())) {
                state.tick(this, t.key().pos(), random);
            }
        }
    }

    // ---- random ticks and precipitation near players ----

    private void tickChunks() {
        int speed = getGameRules().get(GameRules.RANDOM_TICK_SPEED);
        List<LevelChunk> active = new ArrayList<>();
        for (LevelChunk chunk : chunks.values()) {
            ChunkPos cp = chunk.getPos();
            for (Player p : players) {
                // The radius is fixed, while Minecraft takes it from the server's simulation
                // distance.
                if (Math.abs((p.getBlockX() >> 4) - cp.x) <= SIMULATION_RADIUS && Math.abs((p.getBlockZ() >> 4) - cp.z) <= SIMULATION_RADIUS) {
                    active.add(chunk);
                    break;
                }
            }
        }
        // No lightning strikes during thunderstorms here, unlike Minecraft, where each active
        // chunk has a small chance of a strike each tick.
        boolean raining = isRaining();
        for (LevelChunk chunk : active) {
            int minX = chunk.getPos().getMinBlockX(), minZ = chunk.getPos().getMinBlockZ();
            if (raining && dimensionType.hasSkyLight()) {
                for (int i = 0; i < speed; i++) {
                    if (random.nextInt(48) == 0) {
                        tickPrecipitation(new BlockPos(minX + random.nextInt(16), 0, minZ + random.nextInt(16)));
                    }
                }
            }
            if (speed <= 0) {
                continue;
            }
            LevelChunkSection[] sections = chunk.getSections();
            for (int s = 0; s < sections.length; s++) {
                LevelChunkSection section = sections[s];
                if (!section.isRandomlyTicking()) {
                    continue;
                }
                int baseY = chunk.getSectionYFromSectionIndex(s) << 4;
                for (int i = 0; i < speed; i++) {
                    int x = random.nextInt(16), y = random.nextInt(16), z = random.nextInt(16);
                    BlockState state = section.getBlockState(x, y, z);
                    if (state.isRandomlyTicking()) {
                        state.randomTick(this, new BlockPos(minX + x, baseY + y, minZ + z), random);
                    }
                }
            }
        }
    }

    // Freezes water and lays snow in cold biomes, then lets the top block react to the precipitation there.
    public void tickPrecipitation(BlockPos pos) {
        BlockPos top = getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, pos);
        BlockPos below = top.below();
        Biome biome = getBiome(top).value();
        if (biome.shouldFreeze(this, below)) {
            setBlockAndUpdate(below, Blocks.ICE.defaultBlockState());
        }
        if (isRaining()) {
            if (biome.shouldSnow(this, top)) {
                setBlockAndUpdate(top, Blocks.SNOW.defaultBlockState());
            }
            Biome.Precipitation precipitation = biome.getPrecipitationAt(below, getSeaLevel());
            if (precipitation != Biome.Precipitation.NONE) {
                BlockState state = getBlockState(below);
                state.getBlock().handlePrecipitation(state, this, below, precipitation);
            }
        }
    }

    // ---- particles, sounds, events: recorded here and handed to the client level when there is one ----

    public record SentParticles(ParticleOptions type, double x, double y, double z, int count,
                                double xDist, double yDist, double zDist, double speed) {
    }

    public record PlayedSound(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {
    }

    public record LevelEventRecord(int type, BlockPos pos, int data) {
    }

    private static <T> void record(Deque<T> deque, T value) {
        if (deque.size() >= RECORD_LIMIT) {
            deque.removeFirst();
        }
        deque.addLast(value);
    }

    public List<SentParticles> sentParticles() {
        return List.copyOf(sentParticles);
    }

    public List<PlayedSound> playedSounds() {
        return List.copyOf(playedSounds);
    }

    public List<LevelEventRecord> levelEvents() {
        return List.copyOf(levelEvents);
    }

    private static Level clientLevel() {
        Minecraft client = Minecraft.getInstance();
        return client == null ? null : client.level;
    }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        return sendParticles(type, false, false, x, y, z, count, xDist, yDist, zDist, speed);
    }

    public <T extends ParticleOptions> int sendParticles(T type, boolean overrideLimiter, boolean alwaysShow,
                                                         double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        record(sentParticles, new SentParticles(type, x, y, z, count, xDist, yDist, zDist, speed));
        Level client = clientLevel();
        if (client != null && client.dimension() == dimension) {
            if (count == 0) {
                client.addParticle(type, overrideLimiter, alwaysShow, x, y, z, xDist * speed, yDist * speed, zDist * speed);
            } else {
                for (int i = 0; i < count; i++) {
                    client.addParticle(type, overrideLimiter, alwaysShow,
                            x + random.nextGaussian() * xDist, y + random.nextGaussian() * yDist, z + random.nextGaussian() * zDist,
                            random.nextGaussian() * speed, random.nextGaussian() * speed, random.nextGaussian() * speed);
                }
            }
        }
        // The count covers all players in the level wherever they are, while Minecraft counts only
        // the players close enough to receive the particles.
        return players().size();
    }

    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T type, boolean overrideLimiter, boolean alwaysShow,
                                                             double x, double y, double z, int count,
                                                             double xDist, double yDist, double zDist, double speed) {
        sendParticles(type, overrideLimiter, alwaysShow, x, y, z, count, xDist, yDist, zDist, speed);
        // This is always true and shows on the local client whatever the player, while Minecraft
        // sends only to that player and returns false when they are too far away.
        return true;
    }

    @Override
    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        record(playedSounds, new PlayedSound(sound, source, x, y, z, volume, pitch));
        Level client = clientLevel();
        if (client != null && client.dimension() == dimension) {
            // The excepted entity is ignored, so the local player also hears a sound they caused,
            // while Minecraft leaves that player out.
            client.playLocalSound(x, y, z, sound, source, volume, pitch, false);
        }
    }

    @Override
    public void levelEvent(Entity except, int type, BlockPos pos, int data) {
        record(levelEvents, new LevelEventRecord(type, pos.immutable(), data));
        Level client = clientLevel();
        if (client != null && client.dimension() == dimension) {
            client.levelEvent(except, type, pos, data);
        }
    }

    /**
     * Game events go nowhere here, while Minecraft hands them to nearby listeners such as sculk
     * sensors.
     */
    @Override
    public void gameEvent(Holder<GameEvent> event, Vec3 pos, GameEvent.Context context) {
    }

    @Override
    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
        Level client = clientLevel();
        if (client != null && client.dimension() == dimension) {
            // The progress shows on the local client even when its player is the breaker, while
            // Minecraft sends it only to other players nearby.
            client.destroyBlockProgress(breakerId, pos, progress);
        }
    }

    @Override
    public String toString() {
        return "ServerLevel[" + dimension.identifier() + "]";
    }

    private record ScheduledTick(Key key, long triggerTick, long subOrder) implements Comparable<ScheduledTick> {
        record Key(BlockPos pos, Block block) {
        }

        @Override
        public int compareTo(ScheduledTick o) {
            int c = Long.compare(triggerTick, o.triggerTick);
            return c != 0 ? c : Long.compare(subOrder, o.subOrder);
        }
    }
}
