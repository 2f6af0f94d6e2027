// Stand-in for Minecraft's Level: chunk-section block storage (generated on first access), block entities,
// all entities of the level, weather levels, time and the block hooks run on every block change.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Block reads go through a one-chunk cache to chunks created on demand, and writes go through
 * setBlock, which fans out to neighbour and shape updates. Entities live in an id map and a UUID
 * map that addFreshEntity fills and tickEntities sweeps. Sounds, particles, level and game events
 * and scheduled ticks end in empty methods here.
 */
public abstract class Level implements LevelAccessor, AutoCloseable {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));
    public static final int MAX_LEVEL_SIZE = 30000000;
    public static final int MAX_BRIGHTNESS = 15;
    public static final int TICKS_PER_DAY = 24000;
    // Chunks within this many chunks of a player count as loaded (they generate when first read).
    public static final int LOADED_CHUNK_RADIUS = 10;

    protected float oRainLevel;
    protected float rainLevel;
    protected float oThunderLevel;
    protected float thunderLevel;
    public final RandomSource random = RandomSource.create();
    protected final ResourceKey<Level> dimension;
    protected final DimensionType dimensionType;
    protected final boolean isClientSide;
    protected long gameTime;
    protected long dayTime;
    protected final Long2ObjectOpenHashMap<LevelChunk> chunks = new Long2ObjectOpenHashMap<>();
    protected final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
    protected final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    protected final List<Player> players = new ArrayList<>();
    private DamageSources damageSources;
    private final int minBuildY;
    private final int maxBuildY;
    private LevelChunk lastChunk;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        this.dimensionType = dimension == NETHER ? DimensionType.NETHER_TYPE
                : dimension == END ? DimensionType.END_TYPE : DimensionType.OVERWORLD_TYPE;
        this.minBuildY = dimensionType.minY();
        this.maxBuildY = dimensionType.minY() + dimensionType.height() - 1;
    }

    // ---- identity ----

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public DimensionType dimensionType() {
        return dimensionType;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    @Override
    public int getMinY() {
        return dimensionType.minY();
    }

    @Override
    public int getHeight() {
        return dimensionType.height();
    }

    @Override
    public int getSeaLevel() {
        return dimension == NETHER ? 32 : dimension == END ? 0 : 63;
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    @Override
    public MinecraftServer getServer() {
        return null;
    }

    public DamageSources damageSources() {
        if (damageSources == null) {
            damageSources = new DamageSources(registryAccess());
        }
        return damageSources;
    }

    /**
     * Does nothing here, while Minecraft's Level closes its chunk source.
     */
    @Override
    public void close() {
    }

    // ---- chunks ----

    // The chunk at chunk coordinates, made (and generated, on a server) when first asked for.
    @Override
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        long key = ChunkPos.asLong(chunkX, chunkZ);
        LevelChunk chunk = chunks.get(key);
        if (chunk == null) {
            chunk = createChunk(new ChunkPos(chunkX, chunkZ));
            chunks.put(key, chunk);
            onChunkCreated(chunk);
        }
        return chunk;
    }

    protected LevelChunk createChunk(ChunkPos pos) {
        return new LevelChunk(this, pos);
    }

    protected void onChunkCreated(LevelChunk chunk) {
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public Collection<LevelChunk> loadedChunks() {
        return new ArrayList<>(chunks.values());
    }

    /**
     * Unlike Minecraft, which asks its chunk source, a chunk also counts as present here when it
     * was never created but lies within LOADED_CHUNK_RADIUS chunks of a player on both axes; for
     * example, chunk (12, 0) counts for a player in chunk (2, 0), since 12 - 2 = 10.
     */
    @Override
    public boolean hasChunk(int chunkX, int chunkZ) {
        if (chunks.containsKey(ChunkPos.asLong(chunkX, chunkZ))) {
            return true;
        }
        for (Player p : players) {
            if (Math.abs((p.getBlockX() >> 4) - chunkX) <= LOADED_CHUNK_RADIUS
                    && Math.abs((p.getBlockZ() >> 4) - chunkZ) <= LOADED_CHUNK_RADIUS) {
                return true;
            }
        }
        return false;
    }

    public boolean isLoaded(BlockPos pos) {
        return !isOutsideBuildHeight(pos) && hasChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public static boolean isInSpawnableBounds(BlockPos pos) {
        return !isOutsideSpawnableHeight(pos.getY()) && isInWorldBoundsHorizontal(pos);
    }

    private static boolean isInWorldBoundsHorizontal(BlockPos pos) {
        return pos.getX() >= -MAX_LEVEL_SIZE && pos.getZ() >= -MAX_LEVEL_SIZE && pos.getX() < MAX_LEVEL_SIZE && pos.getZ() < MAX_LEVEL_SIZE;
    }

    private static boolean isOutsideSpawnableHeight(int y) {
        return y < -20000000 || y >= 20000000;
    }

    // ---- blocks ----

    @Override
    public BlockState getBlockState(BlockPos pos) {
        int y = pos.getY();
        // Heights outside the build range give plain air here, where Minecraft gives void air.
        if (y < minBuildY || y > maxBuildY) {
            return Blocks.AIR.defaultBlockState();
        }
        int x = pos.getX(), z = pos.getZ();
        LevelChunk chunk = lastChunk;
        if (chunk == null || chunk.chunkX != x >> 4 || chunk.chunkZ != z >> 4) {
            chunk = getChunk(x >> 4, z >> 4);
            lastChunk = chunk;
        }
        return chunk.getBlockState(x & 15, y, z & 15);
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) {
            return Fluids.EMPTY.defaultFluidState();
        }
        return getBlockState(pos).getFluidState();
    }

    /**
     * Always reads the chunk, creating it if needed, whereas Minecraft returns the minimum Y for a
     * chunk it has not loaded and sea level plus one outside the horizontal world bounds.
     */
    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        return getChunk(x >> 4, z >> 4).getHeight(type, x & 15, z & 15);
    }

    // Writes a block: chunk hooks (removal, onPlace, block entity), then neighbour updates and shape updates.
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int maxUpdateDepth) {
        if (isOutsideBuildHeight(pos)) {
            return false;
        }
        pos = pos.immutable();
        LevelChunk chunk = getChunkAt(pos);
        BlockState old = chunk.setBlockState(pos, state, flags);
        if (old == null) {
            return false;
        }
        BlockState now = getBlockState(pos);
        if (now == state) {
            if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
                updateNeighborsAt(pos, old.getBlock());
            }
            // Unlike Minecraft's setBlock, no client update (sendBlockUpdated) and no indirect
            // neighbour shape updates are run here, for either the old or the new state.
            if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && maxUpdateDepth > 0) {
                updateNeighbourShapes(pos, state, flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS), maxUpdateDepth - 1);
            }
            onBlockStateChange(pos, old, now);
        }
        return true;
    }

    protected void onBlockStateChange(BlockPos pos, BlockState oldState, BlockState newState) {
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    // Tells each neighbour its shape may change (BlockState.updateShape), replacing or destroying it as answered.
    protected void updateNeighbourShapes(BlockPos pos, BlockState state, int flags, int depth) {
        for (Direction d : Block.UPDATE_SHAPE_ORDER) {
            BlockPos np = pos.relative(d);
            BlockState neighbour = getBlockState(np);
            if (neighbour.isAir()) {
                continue;
            }
            BlockState updated = neighbour.updateShape(this, this, np, d.getOpposite(), pos, state, random);
            Block.updateOrDestroy(neighbour, updated, this, np, flags, depth);
        }
    }

    // Calls neighborChanged on the six neighbours of pos.
    public void updateNeighborsAt(BlockPos pos, Block sourceBlock) {
        for (Direction d : Block.UPDATE_SHAPE_ORDER) {
            neighborChanged(pos.relative(d), sourceBlock, pos);
        }
    }

    public void updateNeighborsAtExceptFromFacing(BlockPos pos, Block sourceBlock, Direction skip) {
        for (Direction d : Block.UPDATE_SHAPE_ORDER) {
            if (d != skip) {
                neighborChanged(pos.relative(d), sourceBlock, pos);
            }
        }
    }

    public void neighborChanged(BlockPos pos, Block sourceBlock, BlockPos sourcePos) {
        if (isClientSide || isOutsideBuildHeight(pos)) {
            return;
        }
        BlockState state = getBlockState(pos);
        // Calls the block at once and may recurse without limit, unlike Minecraft, whose neighbour
        // updater queues chained updates and caps their count.
        state.handleNeighborChanged(this, pos, sourceBlock, null, false);
    }

    @Override
    public void blockUpdated(BlockPos pos, Block block) {
        updateNeighborsAt(pos, block);
    }

    /**
     * Updates all six neighbours here, while Minecraft's version notifies comparators on the four
     * horizontal sides, also reaching one block past a redstone-conducting block.
     */
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
        updateNeighborsAt(pos, block);
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    @Override
    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        FluidState fluid = getFluidState(pos);
        return setBlock(pos, fluid.createLegacyBlock(), Block.UPDATE_ALL | (movedByPiston ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker, int maxUpdateDepth) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        FluidState fluid = getFluidState(pos);
        // The level event goes out for every block here, fire included, while Minecraft skips it
        // for fire blocks.
        levelEvent(2001, pos, Block.getId(state));
        if (dropBlock && this instanceof ServerLevel) {
            BlockEntity be = state.hasBlockEntity() ? getBlockEntity(pos) : null;
            Block.dropResources(state, this, pos, be, breaker, ItemStack.EMPTY);
        }
        boolean changed = setBlock(pos, fluid.createLegacyBlock(), Block.UPDATE_ALL, maxUpdateDepth);
        if (changed) {
            gameEvent(GameEvent.BLOCK_DESTROY, pos, GameEvent.Context.of(breaker, state));
        }
        return changed;
    }

    // ---- block entities ----

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) {
            return null;
        }
        return getChunkAt(pos).getBlockEntity(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        if (!isOutsideBuildHeight(pos)) {
            getChunkAt(pos).setBlockEntity(blockEntity);
        }
    }

    public void removeBlockEntity(BlockPos pos) {
        if (!isOutsideBuildHeight(pos)) {
            getChunkAt(pos).removeBlockEntity(pos);
        }
    }

    // Runs the ticker of every block entity (EntityBlock.getTicker) in the generated chunks.
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void tickBlockEntities() {
        List<BlockEntity> all = new ArrayList<>();
        for (LevelChunk chunk : chunks.values()) {
            all.addAll(chunk.blockEntities());
        }
        for (BlockEntity be : all) {
            if (be.isRemoved()) {
                continue;
            }
            BlockPos pos = be.getBlockPos();
            BlockState state = getBlockState(pos);
            if (getBlockEntity(pos) != be || !(state.getBlock() instanceof EntityBlock entityBlock)) {
                continue;
            }
            BlockEntityTicker ticker = entityBlock.getTicker(this, state, be.getType());
            if (ticker != null) {
                ticker.tick(this, pos, state, be);
            }
        }
    }

    // ---- scheduled ticks (ServerLevel keeps them) ----

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
    }

    @Override
    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
    }

    @Override
    public boolean hasScheduledTick(BlockPos pos, Block block) {
        return false;
    }

    // ---- biomes, light ----

    protected ResourceKey<Biome> biomeKeyAt(BlockPos pos) {
        // One fixed biome per dimension here, where Minecraft reads biomes from the chunk's
        // generated biome data.
        return dimension == NETHER ? Biomes.NETHER_WASTES : dimension == END ? Biomes.THE_END : Biomes.PLAINS;
    }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        ResourceKey<Biome> key = biomeKeyAt(pos);
        Optional<Registry<Biome>> registry = registryAccess().lookup(Registries.BIOME);
        if (registry.isPresent()) {
            Optional<Holder.Reference<Biome>> holder = registry.get().get(key);
            if (holder.isPresent()) {
                return holder.get();
            }
        }
        return Biomes.vanillaHolder(key);
    }

    @Override
    public int getSkyDarken() {
        if (!dimensionType.hasSkyLight()) {
            return 0;
        }
        long t = getDayTime() % TICKS_PER_DAY;
        boolean night = t >= 13000 && t < 23000;
        float weather = 1.0F - getRainLevel(1.0F) * 5.0F / 16.0F - getThunderLevel(1.0F) * 5.0F / 16.0F;
        return Math.min(11, (night ? 11 : 0) + Math.round((1.0F - weather) * 11.0F));
    }

    public boolean isBrightOutside() {
        return dimensionType.hasSkyLight() && getSkyDarken() < 4;
    }

    public boolean isDarkOutside() {
        return !isBrightOutside();
    }

    // ---- time ----

    @Override
    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    @Override
    public long dayTime() {
        return dayTime;
    }

    public void setGameTime(long time) {
        this.gameTime = time;
    }

    public void setDayTime(long time) {
        this.dayTime = time;
    }

    // ---- weather ----

    public float getRainLevel(float delta) {
        return Mth.lerp(delta, oRainLevel, rainLevel);
    }

    public void setRainLevel(float level) {
        float v = Mth.clamp(level, 0.0F, 1.0F);
        this.oRainLevel = v;
        this.rainLevel = v;
    }

    public float getThunderLevel(float delta) {
        return Mth.lerp(delta, oThunderLevel, thunderLevel) * getRainLevel(delta);
    }

    public void setThunderLevel(float level) {
        float v = Mth.clamp(level, 0.0F, 1.0F);
        this.oThunderLevel = v;
        this.thunderLevel = v;
    }

    public boolean isRaining() {
        return getRainLevel(1.0F) > 0.2;
    }

    public boolean isThundering() {
        return dimensionType.hasSkyLight() && !dimensionType.hasCeiling() && getThunderLevel(1.0F) > 0.9;
    }

    public boolean isRainingAt(BlockPos pos) {
        return precipitationAt(pos) == Biome.Precipitation.RAIN;
    }

    public Biome.Precipitation precipitationAt(BlockPos pos) {
        if (!isRaining()) {
            return Biome.Precipitation.NONE;
        }
        if (!canSeeSky(pos)) {
            return Biome.Precipitation.NONE;
        }
        if (getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, pos).getY() > pos.getY()) {
            return Biome.Precipitation.NONE;
        }
        return getBiome(pos).value().getPrecipitationAt(pos, getSeaLevel());
    }

    public boolean isRaided(BlockPos pos) {
        return false;
    }

    // ---- entities ----

    @Override
    public boolean addFreshEntity(Entity entity) {
        Entity existing = entitiesByUuid.get(entity.getUUID());
        if (entity.isRemoved() || existing != null && !existing.isRemoved()) {
            return false;
        }
        if (existing != null) {
            removeEntityFromWorld(existing);
        }
        entitiesById.put(entity.getId(), entity);
        entitiesByUuid.put(entity.getUUID(), entity);
        if (entity instanceof Player player && !players.contains(player)) {
            players.add(player);
        }
        return true;
    }

    // Drops an entity from this level's storage (removed entities are also swept each tick).
    public void removeEntityFromWorld(Entity entity) {
        entitiesById.remove(entity.getId(), entity);
        entitiesByUuid.remove(entity.getUUID(), entity);
        if (entity instanceof Player player) {
            players.remove(player);
        }
    }

    public Entity getEntity(int id) {
        Entity e = entitiesById.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    public Entity getEntity(UUID uuid) {
        Entity e = entitiesByUuid.get(uuid);
        return e == null || e.isRemoved() ? null : e;
    }

    public List<Entity> getAllEntitiesList() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entitiesById.values()) {
            if (!e.isRemoved()) out.add(e);
        }
        return out;
    }

    public Iterable<Entity> getAllEntities() {
        return getAllEntitiesList();
    }

    public int getEntityCount() {
        return entitiesById.size();
    }

    @Override
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entitiesById.values()) {
            // Ender dragon parts are not added here, unlike Minecraft, which also returns the
            // parts of each ender dragon found.
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && (predicate == null || predicate.test(e))) {
                out.add(e);
            }
        }
        return out;
    }

    @Override
    public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity e : entitiesById.values()) {
            if (e.isRemoved() || !e.getBoundingBox().intersects(box)) continue;
            T t = test.tryCast(e);
            if (t != null && (predicate == null || predicate.test(t))) {
                out.add(t);
            }
        }
        return out;
    }

    public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity e : entitiesById.values()) {
            if (e.isRemoved()) continue;
            T t = test.tryCast(e);
            if (t != null && (predicate == null || predicate.test(t))) {
                out.add(t);
            }
        }
        return out;
    }

    @Override
    public List<? extends Player> players() {
        return players;
    }

    // Ticks one entity that rides nothing (Entity.baseTick counts tickCount), then its passengers (rideTick).
    protected void tickNonPassenger(Entity entity) {
        entity.tick();
        for (Entity passenger : List.copyOf(entity.getPassengers())) {
            tickPassenger(entity, passenger);
        }
    }

    private void tickPassenger(Entity vehicle, Entity passenger) {
        // Such a passenger is only skipped here, while Minecraft makes it stop riding.
        if (passenger.isRemoved() || passenger.getVehicle() != vehicle) {
            return;
        }
        passenger.rideTick();
        for (Entity p : List.copyOf(passenger.getPassengers())) {
            tickPassenger(passenger, p);
        }
    }

    // Ticks every entity (passengers through their vehicle) and sweeps out removed ones.
    protected void tickEntities() {
        for (Entity entity : new ArrayList<>(entitiesById.values())) {
            if (entity.isRemoved() || entity.isPassenger()) {
                continue;
            }
            tickNonPassenger(entity);
        }
        entitiesById.values().removeIf(e -> {
            if (e.isRemoved()) {
                entitiesByUuid.remove(e.getUUID(), e);
                if (e instanceof Player p) players.remove(p);
                return true;
            }
            return false;
        });
    }

    // ---- sounds, particles, events (recorded or forwarded by ServerLevel / ClientLevel) ----

    @Override
    public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source) {
        playSound(except, pos, sound, source, 1.0F, 1.0F);
    }

    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(Entity except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
        playSound(except, x, y, z, sound.value(), source, volume, pitch);
    }

    public void playSound(Entity except, Entity at, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, at.getX(), at.getY(), at.getZ(), sound, source, volume, pitch);
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }

    public void playLocalSound(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        playLocalSound(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch, distanceDelay);
    }

    public void playLocalSound(Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playLocalSound(entity.getX(), entity.getY(), entity.getZ(), sound, source, volume, pitch, false);
    }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public void addParticle(ParticleOptions particle, boolean overrideLimiter, boolean alwaysShow, double x, double y, double z, double dx, double dy, double dz) {
        addParticle(particle, x, y, z, dx, dy, dz);
    }

    public void addAlwaysVisibleParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        addParticle(particle, x, y, z, dx, dy, dz);
    }

    @Override
    public void levelEvent(Entity except, int type, BlockPos pos, int data) {
    }

    @Override
    public void gameEvent(Holder<GameEvent> event, Vec3 pos, GameEvent.Context context) {
    }

    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
    }

    public void broadcastEntityEvent(Entity entity, byte event) {
    }

    // Runs a block event (bell ring, chest lid...) on the block there right away.
    public void blockEvent(BlockPos pos, Block block, int type, int data) {
        // Unlike Minecraft's server level, which queues block events and runs them later in the
        // tick, the event fires before this call returns.
        BlockState state = getBlockState(pos);
        if (state.is(block)) {
            state.triggerEvent(this, pos, type, data);
        }
    }
}
