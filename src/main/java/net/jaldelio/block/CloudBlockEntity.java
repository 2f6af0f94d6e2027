/*
 * Holds per-block server state for a cloud: the tracked display id, a wave cluster seed shared by
 * touching cloud blocks, and two weather timing values. serverTick runs on a staggered interval.
 * Near a player it settles the seed, repairs the connection state, syncs the display and emits
 * pass-through particles; with no player near it discards the display. The seed and weather values
 * are saved, while the display id is reset on load.
 */
package net.jaldelio.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side cloud cell: tracks the id of its {@link Display.BlockDisplay} and its wave cluster seed.
 */
public class CloudBlockEntity extends BlockEntity {
	/**
	 * -1 means no display is tracked. The id is never saved because entity ids belong to the
	 * running level.
	 */
	private int displayId = -1;
	private long waveClusterSeed;
	/**
	 * Once true, convergeWaveClusterSeed returns at once. The flag is set by initClusterSeed, by a
	 * finished convergence, or on load when a seed was saved.
	 */
	private boolean clusterSeedConverged;
	private long weatherExpiresAt;
	private long perennialAnchor;

	public CloudBlockEntity(BlockPos pos, BlockState state) {
		super(ModBlockEntityTypes.CLOUD_BLOCK, pos, state);
	}

	public int getDisplayId() {
		return displayId;
	}

	public void setDisplayId(int displayId) {
		this.displayId = displayId;
	}

	public long getWaveClusterSeed() {
		return waveClusterSeed;
	}

	public void initClusterSeed(long seed) {
		this.waveClusterSeed = seed;
		this.clusterSeedConverged = true;
		this.setChanged();
	}

	public long getWeatherExpiresAt() {
		return weatherExpiresAt;
	}

	public void setWeatherExpiresAt(long weatherExpiresAt) {
		// Negative values are clamped to 0, which saveAdditional treats as unset and does not
		// write.
		this.weatherExpiresAt = Math.max(0L, weatherExpiresAt);
		this.setChanged();
	}

	public long getPerennialAnchor() {
		return perennialAnchor;
	}

	public void setPerennialAnchor(long perennialAnchor) {
		this.perennialAnchor = perennialAnchor;
		this.setChanged();
	}

	/**
	 * A seed of 0 means unassigned. The first nonzero seed among the neighbours is copied, in
	 * Direction.values() order (down, up, north, south, west, east); failing that, this block's
	 * packed position is used.
	 */
	public void assignWaveClusterSeed(ServerLevel level) {
		if (waveClusterSeed != 0L) {
			return;
		}
		for (Direction direction : Direction.values()) {
			BlockEntity neighbor = level.getBlockEntity(worldPosition.relative(direction));
			if (neighbor instanceof CloudBlockEntity cloudNeighbor && cloudNeighbor.waveClusterSeed != 0L) {
				waveClusterSeed = cloudNeighbor.waveClusterSeed;
				this.setChanged();
				return;
			}
		}
		waveClusterSeed = worldPosition.asLong();
		this.setChanged();
	}

	/**
	 * The seed becomes the minimum of this block's packed position, its own seed if set, and each
	 * cloud neighbour's packed position and nonzero seed. Two adjacent unseeded blocks packed as 5
	 * and 3 both settle on 3.
	 */
	public void convergeWaveClusterSeed(ServerLevel level) {
		if (clusterSeedConverged || !level.getBlockState(worldPosition).is(ModBlocks.CLOUD_BLOCK)) {
			return;
		}

		long canonical = worldPosition.asLong();
		if (waveClusterSeed != 0L) {
			canonical = Math.min(canonical, waveClusterSeed);
		}
		for (Direction direction : Direction.values()) {
			BlockPos neighborPos = worldPosition.relative(direction);
			if (!level.getBlockState(neighborPos).is(ModBlocks.CLOUD_BLOCK)) {
				continue;
			}
			canonical = Math.min(canonical, neighborPos.asLong());
			BlockEntity neighborEntity = level.getBlockEntity(neighborPos);
			if (neighborEntity instanceof CloudBlockEntity neighbor && neighbor.waveClusterSeed != 0L) {
				canonical = Math.min(canonical, neighbor.waveClusterSeed);
			}
		}

		clusterSeedConverged = true;
		if (this.waveClusterSeed != canonical) {
			waveClusterSeed = canonical;
			this.setChanged();
		}
	}

	public static void serverTick(Level level, BlockPos pos, BlockState state, CloudBlockEntity blockEntity) {
		if (level.isClientSide() || !(level instanceof ServerLevel serverLevel)) {
			return;
		}

		// Adding the packed position spreads blocks over different ticks: with an interval of 4,
		// game time 10 and packed position 2 give 12 % 4 = 0 so the block runs, while at time 11
		// it skips.
		long stagger = level.getGameTime() + pos.asLong();
		if (stagger % CloudBlockRendering.DISPLAY_SYNC_INTERVAL_TICKS != 0L) {
			return;
		}

		// Out of range of every player, the display is discarded and the rest of the tick is
		// skipped.
		if (!hasPlayerWithin(serverLevel, pos, CloudBlockRendering.ANIMATED_DISPLAY_RADIUS)) {
			if (blockEntity.displayId >= 0) {
				CloudBlockDisplays.discard(serverLevel, blockEntity);
			}
			return;
		}

		if (blockEntity.waveClusterSeed == 0L) {
			blockEntity.assignWaveClusterSeed(serverLevel);
		}
		blockEntity.convergeWaveClusterSeed(serverLevel);

		BlockState expected = CloudBlockDisplays.blockStateAt(serverLevel, pos);
		if (!state.equals(expected)) {
			serverLevel.setBlock(pos, expected, 18);
			state = expected;
		}

		CloudBlockDisplays.sync(serverLevel, pos, blockEntity);

		if (stagger % CloudBlockRendering.DISPLAY_SYNC_INTERVAL_TICKS == 0L) {
			tickPassThroughEntities(serverLevel, pos);
		}
	}

	private static boolean hasPlayerWithin(ServerLevel level, BlockPos pos, double radius) {
		return level.hasNearbyAlivePlayer(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, radius);
	}

	private static void tickPassThroughEntities(ServerLevel level, BlockPos pos) {
		// Inflating by 0.05 lets entities just touching a face count. Display entities are
		// excluded, so the cloud's own display never triggers particles.
		AABB box = new AABB(pos).inflate(0.05);
		Vec3 center = Vec3.atCenterOf(pos);
		for (Entity entity : level.getEntities(EntityTypeTest.forClass(Entity.class), box, CloudBlockEntity::isPassThroughCandidate)) {
			CloudBlockParticles.passThroughExterior(level, entity, center);
		}
	}

	private static boolean isPassThroughCandidate(Entity candidate) {
		return candidate.isAlive() && !candidate.isSpectator() && !(candidate instanceof Display);
	}

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);
		this.waveClusterSeed = input.getLongOr("WaveClusterSeed", 0L);
		this.clusterSeedConverged = this.waveClusterSeed != 0L;
		this.weatherExpiresAt = input.getLongOr("WeatherExpiresAt", 0L);
		this.perennialAnchor = input.getLongOr("PerennialAnchor", 0L);
		// The display id is reset because the old entity id no longer applies. The tag search in
		// CloudBlockDisplays later reattaches or replaces the display.
		this.displayId = -1;
	}

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
		output.putLong("WaveClusterSeed", this.waveClusterSeed);
		if (this.weatherExpiresAt > 0L) {
			output.putLong("WeatherExpiresAt", this.weatherExpiresAt);
		}
		if (this.perennialAnchor != 0L) {
			output.putLong("PerennialAnchor", this.perennialAnchor);
		}
	}

	@Override
	public void setRemoved() {
		// On the server, the display and any tagged leftovers are removed before the block entity
		// goes away.
		if (this.level instanceof ServerLevel serverLevel) {
			CloudBlockDisplays.discard(serverLevel, this);
		}
		super.setRemoved();
	}
}
