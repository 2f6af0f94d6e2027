/*
 * Cloud block whose state records, for each of the six faces, whether the neighbour on that side
 * is a cloud block, plus a weather variant. Placement reads all six neighbours through connects().
 * Afterwards updateShape recomputes only the face whose neighbour changed, unless a batch
 * placement is open. Callers that place clusters with precomputed connections wrap the work in
 * beginBatchPlacement and endBatchPlacement and build states with stateForConnections; the counter
 * is one static value shared by every level, so each begin needs a matching end. Collision follows
 * scaffolding, and on the server every block entity is ticked by CloudBlockEntity.serverTick.
 */
package net.jaldelio.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Cloud block: connects to the cloud blocks beside it and carries a weather variant; its block entity drives the
 * animated display proxies.
 */
public class CloudBlock extends BaseEntityBlock {
	public static final MapCodec<CloudBlock> CODEC = simpleCodec(CloudBlock::new);
	public static final EnumProperty<CloudVariant> VARIANT = EnumProperty.create("variant", CloudVariant.class);
	/**
	 * The face properties reuse the vanilla six-direction booleans, so connectionProperty can map
	 * any Direction to one of them.
	 */
	public static final BooleanProperty DOWN = BlockStateProperties.DOWN;
	public static final BooleanProperty UP = BlockStateProperties.UP;
	public static final BooleanProperty NORTH = BlockStateProperties.NORTH;
	public static final BooleanProperty SOUTH = BlockStateProperties.SOUTH;
	public static final BooleanProperty WEST = BlockStateProperties.WEST;
	public static final BooleanProperty EAST = BlockStateProperties.EAST;

	/** While above zero, clusters are being placed with precomputed connections: neighbour updates keep them. */
	private static int batchPlacementDepth;

	public CloudBlock(BlockBehaviour.Properties properties) {
		super(properties);
		// The default state has no connections and the NORMAL variant.
		this.registerDefaultState(this.stateDefinition.any()
			.setValue(DOWN, false).setValue(UP, false)
			.setValue(NORTH, false).setValue(SOUTH, false)
			.setValue(WEST, false).setValue(EAST, false)
			.setValue(VARIANT, CloudVariant.NORMAL));
	}

	/**
	 * Nesting is allowed: each call raises the depth, and updateShape leaves connections untouched
	 * until every matching endBatchPlacement has run.
	 */
	public static void beginBatchPlacement() {
		batchPlacementDepth++;
	}

	public static void endBatchPlacement() {
		// Clamped at zero so an unmatched end cannot push the depth negative: depth 0 stays 0, and
		// the next begin still takes it to 1 and suspends updates.
		batchPlacementDepth = Math.max(0, batchPlacementDepth - 1);
	}

	public static BlockState stateForConnections(boolean down, boolean up, boolean north, boolean south, boolean west, boolean east) {
		return stateForConnections(down, up, north, south, west, east, CloudVariant.NORMAL);
	}

	public static BlockState stateForConnections(
		boolean down, boolean up, boolean north, boolean south, boolean west, boolean east, CloudVariant variant
	) {
		// The state always comes from ModBlocks.CLOUD_BLOCK, with every face and the variant set
		// explicitly rather than read from the world.
		return ModBlocks.CLOUD_BLOCK.defaultBlockState()
			.setValue(DOWN, down).setValue(UP, up)
			.setValue(NORTH, north).setValue(SOUTH, south)
			.setValue(WEST, west).setValue(EAST, east)
			.setValue(VARIANT, variant);
	}

	@Override
	protected MapCodec<? extends BaseEntityBlock> codec() {
		return CODEC;
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		// All six face properties and VARIANT must be registered here, otherwise the setValue
		// calls in the constructor and in stateForConnections throw.
		builder.add(DOWN, UP, NORTH, SOUTH, WEST, EAST, VARIANT);
	}

	@Override
	public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
		Level level = context.getLevel();
		BlockPos pos = context.getClickedPos();
		// Each face is true when the neighbour on that side of the clicked position is a cloud
		// block. A newly placed block always starts as NORMAL, whatever its neighbours are.
		return stateForConnections(
			connects(level, pos, Direction.DOWN),
			connects(level, pos, Direction.UP),
			connects(level, pos, Direction.NORTH),
			connects(level, pos, Direction.SOUTH),
			connects(level, pos, Direction.WEST),
			connects(level, pos, Direction.EAST),
			CloudVariant.NORMAL
		);
	}

	@Override
	protected BlockState updateShape(
		BlockState state,
		LevelReader level,
		ScheduledTickAccess scheduledTickAccess,
		BlockPos pos,
		Direction direction,
		BlockPos neighborPos,
		BlockState neighborState,
		RandomSource random
	) {
		// While a batch is open, neighbour updates return the state unchanged, so a cluster placed
		// block by block keeps the faces its caller precomputed.
		if (batchPlacementDepth > 0) {
			return state;
		}
		// Only the face toward the changed neighbour is recomputed. It connects when the neighbour
		// is this same block, whatever that neighbour's variant.
		return state.setValue(connectionProperty(direction), neighborState.is(this));
	}

	/** Like scaffolding: solid to stand on from above, passable from below and the sides and when sneaking down. */
	@Override
	protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// A full cube is returned only when the context counts the entity as above the block's top
		// and the entity is not descending; any other entity passes through.
		return context.isAbove(Shapes.block(), pos, true) && !context.isDescending() ? Shapes.block() : Shapes.empty();
	}

	private static BooleanProperty connectionProperty(Direction direction) {
		// The switch covers all six Direction values, so no default branch is needed.
		return switch (direction) {
			case DOWN -> DOWN;
			case UP -> UP;
			case NORTH -> NORTH;
			case SOUTH -> SOUTH;
			case WEST -> WEST;
			case EAST -> EAST;
		};
	}

	private static boolean connects(BlockGetter level, BlockPos pos, Direction direction) {
		// Only ModBlocks.CLOUD_BLOCK counts; any other block on that side leaves the face false.
		return level.getBlockState(pos.relative(direction)).is(ModBlocks.CLOUD_BLOCK);
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new CloudBlockEntity(pos, state);
	}

	@Override
	public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
		// Returns no ticker on the client, so serverTick runs only in server levels.
		// createTickerHelper also gives null when the requested type is not the cloud block-entity
		// type.
		return level.isClientSide() ? null : createTickerHelper(type, ModBlockEntityTypes.CLOUD_BLOCK, CloudBlockEntity::serverTick);
	}
}
