// Stand-in for Minecraft's ClientLevel: server blocks, synced copies of server entities, recorded particles and cracks.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

public class ClientLevel extends Level {
    /** One particle spawned on the client. */
    public record ParticleRecord(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd,
            boolean alwaysVisible) {
    }

    /** A block crack shown for a breaker. */
    public record BreakProgress(BlockPos pos, int progress) {
    }

    private static final int MAX_PARTICLE_RECORDS = 65536;
    private final Minecraft minecraft;
    private final ServerLevel serverLevel;
    private final List<ParticleRecord> particles = new ArrayList<>();
    private long particleCount;
    private final Map<Integer, BreakProgress> destroyProgress = new LinkedHashMap<>();

    public ClientLevel(Minecraft minecraft, ServerLevel serverLevel) {
        super(serverLevel.dimension(), true);
        this.minecraft = minecraft;
        this.serverLevel = serverLevel;
    }

    public ServerLevel serverLevel() {
        return this.serverLevel;
    }

    @Override
    public RegistryAccess registryAccess() {
        return this.serverLevel.registryAccess();
    }

    // ---- blocks: the server level's chunks ----

    @Override
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        // This reads the server level's chunks directly, while Minecraft's client level keeps its
        // own chunk cache filled from chunk packets.
        return this.serverLevel.getChunk(chunkX, chunkZ);
    }

    @Override
    public boolean hasChunk(int chunkX, int chunkZ) {
        return this.serverLevel.hasChunk(chunkX, chunkZ);
    }

    /** The client does not write blocks: they come from the server. */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int maxUpdateDepth) {
        // Every write is dropped and returns false, unlike Minecraft, where the client level does
        // set blocks locally, for example to predict the player's own edits.
        return false;
    }

    public int getClientLeafTintColor(BlockPos pos) {
        return getBlockState(pos).getBlock() instanceof LeavesBlock ? BiomeColors.getAverageFoliageColor(this, pos) : -1;
    }

    // ---- sync from the server, once per client tick ----

    public void syncFromServer(ServerPlayer serverPlayer) {
        // Unlike Minecraft, where weather, time and entities arrive by packets, this stub copies
        // them straight from the server level. Level.getThunderLevel multiplies by the rain level,
        // so dividing by it gets back the stored thunder value, and zero rain gives zero.
        this.oRainLevel = this.serverLevel.getRainLevel(0.0F);
        this.rainLevel = this.serverLevel.getRainLevel(1.0F);
        this.oThunderLevel = this.oRainLevel > 0.0F ? this.serverLevel.getThunderLevel(0.0F) / this.oRainLevel : 0.0F;
        this.thunderLevel = this.rainLevel > 0.0F ? this.serverLevel.getThunderLevel(1.0F) / this.rainLevel : 0.0F;
        setGameTime(this.serverLevel.getGameTime());
        setDayTime(this.serverLevel.getDayTime());

        for (Entity source : this.serverLevel.getAllEntitiesList()) {
            Entity copy = this.entitiesById.get(source.getId());
            if (copy == null) {
                copy = makeCopy(source, serverPlayer);
                if (copy == null) {
                    continue;
                }
            }
            syncEntity(source, copy);
            if (copy instanceof LocalPlayer localPlayer && source == serverPlayer) {
                localPlayer.syncFrom(serverPlayer);
            }
        }
        for (Entity copy : new ArrayList<>(this.entitiesById.values())) {
            Entity source = this.serverLevel.getEntity(copy.getId());
            if (source == null || copy.isRemoved()) {
                copy.discard();
                removeEntityFromWorld(copy);
                if (copy == this.minecraft.player) {
                    this.minecraft.player = null;
                }
            }
        }
    }

    private Entity makeCopy(Entity source, ServerPlayer serverPlayer) {
        Entity copy;
        if (source == serverPlayer) {
            LocalPlayer player = new LocalPlayer(this, serverPlayer);
            this.minecraft.player = player;
            copy = player;
        } else {
            copy = source.getType().create(this, EntitySpawnReason.LOAD);
            if (copy == null) {
                return null;
            }
            copy.setId(source.getId());
            copy.setUUID(source.getUUID());
        }
        copy.snapTo(source.getX(), source.getY(), source.getZ(), source.getYRot(), source.getXRot());
        addFreshEntity(copy);
        return copy;
    }

    private static void syncEntity(Entity source, Entity copy) {
        copy.setOldPosAndRot();
        copy.setPos(source.getX(), source.getY(), source.getZ());
        copy.setYRot(source.getYRot());
        copy.setXRot(source.getXRot());
        copy.setYHeadRot(source.getYHeadRot());
        if (source instanceof LivingEntity living && copy instanceof LivingEntity) {
            copy.setYBodyRot(living.yBodyRot);
        }
        copy.setDeltaMovement(source.getDeltaMovement());
        copy.setOnGround(source.onGround());
        copy.tickCount = source.tickCount;
        copy.fallDistance = source.fallDistance;
        copy.setCustomName(source.getCustomName());
        copy.setCustomNameVisible(source.isCustomNameVisible());
        copy.setInvisible(source.isInvisible());
        copy.setGlowingTag(source.hasGlowingTag());
        copy.setShiftKeyDown(source.isShiftKeyDown());
        copy.setSprinting(source.isSprinting());
        copyChangedData(source.getEntityData(), copy.getEntityData());
    }

    /** Assigns the synched values that differ from the copy's (as a data packet would). */
    private static void copyChangedData(SynchedEntityData from, SynchedEntityData to) {
        Map<Integer, Object> current = new HashMap<>();
        for (SynchedEntityData.DataValue<?> value : to.packAll()) {
            current.put(value.id(), value.value());
        }
        List<SynchedEntityData.DataValue<?>> changed = new ArrayList<>();
        for (SynchedEntityData.DataValue<?> value : from.packAll()) {
            if (!current.containsKey(value.id()) || !Objects.equals(current.get(value.id()), value.value())) {
                changed.add(value);
            }
        }
        if (!changed.isEmpty()) {
            to.assignValues(changed);
        }
    }

    // ---- particles, sounds, cracks ----

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        // Minecraft sends this through the level renderer, which can drop the particle by the
        // particles setting or by distance to the camera; this stub always spawns it.
        this.minecraft.particleEngine.spawn(particle, x, y, z, dx, dy, dz, false);
    }

    @Override
    public void addAlwaysVisibleParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        this.minecraft.particleEngine.spawn(particle, x, y, z, dx, dy, dz, true);
    }

    /** Called by the particle engine for every particle made on this level. */
    public void recordParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd,
            boolean alwaysVisible) {
        if (this.particles.size() >= MAX_PARTICLE_RECORDS) {
            this.particles.removeFirst();
        }
        this.particles.add(new ParticleRecord(options, x, y, z, xd, yd, zd, alwaysVisible));
        this.particleCount++;
    }

    /** The most recent particles spawned on this level (oldest first). */
    public List<ParticleRecord> particles() {
        return this.particles;
    }

    /** How many particles were spawned on this level in all. */
    public long particleCount() {
        return this.particleCount;
    }

    @Override
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
            float pitch, boolean distanceDelay) {
        // distanceDelay is ignored here, while Minecraft delays a sound that is more than ten
        // blocks from the camera according to its distance.
        this.minecraft.getSoundManager().play(new SimpleSoundInstance(sound, source, volume, pitch, this.random, x, y, z));
    }

    @Override
    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
            float pitch) {
        // Sounds the server plays for others reach this client by packet; this call is the local player's own.
        if (except == this.minecraft.player) {
            playLocalSound(x, y, z, sound, source, volume, pitch, false);
        }
    }

    /** Level events from the server (the breaker's own client shows its own the same way): 2001, a block broken. */
    @Override
    public void levelEvent(Entity except, int type, BlockPos pos, int data) {
        // Only type 2001 is handled here; every other level event type, which Minecraft turns into
        // sounds or particles, does nothing.
        if (type == 2001) {
            BlockState state = Block.stateById(data);
            if (!state.isAir()) {
                SoundType sound = state.getSoundType();
                playLocalSound(pos, sound.getBreakSound(), SoundSource.BLOCKS, (sound.getVolume() + 1.0F) / 2.0F,
                        sound.getPitch() * 0.8F, false);
            }
            this.minecraft.particleEngine.destroy(pos, state);
        }
    }

    @Override
    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
        if (progress < 0 || progress >= 10) {
            this.destroyProgress.remove(breakerId);
        } else {
            this.destroyProgress.put(breakerId, new BreakProgress(pos, progress));
        }
    }

    /** The cracks shown now, by breaker id. */
    public Map<Integer, BreakProgress> destroyProgress() {
        return this.destroyProgress;
    }
}
