// Stand-in for Minecraft's Block: a block kind with its state definition, default state and player/drop helpers.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    public static final MapCodec<Block> CODEC = simpleCodec(Block::new);
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_INVISIBLE = 4;
    public static final int UPDATE_IMMEDIATE = 8;
    public static final int UPDATE_KNOWN_SHAPE = 16;
    public static final int UPDATE_SUPPRESS_DROPS = 32;
    public static final int UPDATE_MOVE_BY_PISTON = 64;
    public static final int UPDATE_SKIP_SHAPE_UPDATE_ON_WIRE = 128;
    public static final int UPDATE_SKIP_BLOCK_ENTITY_SIDEEFFECTS = 256;
    public static final int UPDATE_SKIP_ON_PLACE = 512;
    public static final int UPDATE_NONE = UPDATE_INVISIBLE | UPDATE_SKIP_BLOCK_ENTITY_SIDEEFFECTS;
    public static final int UPDATE_ALL = UPDATE_NEIGHBORS | UPDATE_CLIENTS;
    public static final int UPDATE_ALL_IMMEDIATE = UPDATE_ALL | UPDATE_IMMEDIATE;
    public static final int UPDATE_LIMIT = 512;
    public static final float INDESTRUCTIBLE = -1.0F;
    public static final float INSTANT = 0.0F;
    public static final Direction[] UPDATE_SHAPE_ORDER = {
        Direction.WEST, Direction.EAST, Direction.NORTH, Direction.SOUTH, Direction.DOWN, Direction.UP
    };

    private static final List<BlockState> STATES_BY_ID = new ArrayList<>();

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;
    private Item item;
    private Holder<Block> holder;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        this.createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(Block::defaultBlockState, BlockState::new);
        this.registerDefaultState(this.stateDefinition.any());
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected Block asBlock() {
        return this;
    }

    // Gives a new state its global id (Block.getId / Block.stateById).
    public static synchronized int registerStateId(BlockState state) {
        STATES_BY_ID.add(state);
        return STATES_BY_ID.size() - 1;
    }

    public static int getId(BlockState state) {
        return state == null ? 0 : state.getIdInBlockStateRegistry();
    }

    public static synchronized BlockState stateById(int id) {
        return id >= 0 && id < STATES_BY_ID.size() ? STATES_BY_ID.get(id) : Blocks.AIR.defaultBlockState();
    }

    // ---- shapes (sizes in 1/16 of a block) ----

    public static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return Shapes.box(minX / 16.0, minY / 16.0, minZ / 16.0, maxX / 16.0, maxY / 16.0, maxZ / 16.0);
    }

    public static VoxelShape column(double sizeXZ, double minY, double maxY) {
        return column(sizeXZ, sizeXZ, minY, maxY);
    }

    public static VoxelShape column(double sizeX, double sizeZ, double minY, double maxY) {
        double hx = sizeX / 2.0;
        double hz = sizeZ / 2.0;
        return box(8.0 - hx, minY, 8.0 - hz, 8.0 + hx, maxY, 8.0 + hz);
    }

    public static boolean isShapeFullBlock(VoxelShape shape) {
        // Full faces on all six sides count as a full block here even when the inside is hollow,
        // while Minecraft requires the shape to equal the whole unit cube.
        return shape.equals(Shapes.block()) || !shape.isEmpty() && shape.isFaceFull(Direction.DOWN) && shape.isFaceFull(Direction.UP)
                && shape.isFaceFull(Direction.NORTH) && shape.isFaceFull(Direction.SOUTH)
                && shape.isFaceFull(Direction.WEST) && shape.isFaceFull(Direction.EAST);
    }

    // ---- neighbour shape updates ----

    public static void updateOrDestroy(BlockState oldState, BlockState newState, LevelAccessor level, BlockPos pos, int flags) {
        updateOrDestroy(oldState, newState, level, pos, flags, UPDATE_LIMIT);
    }

    public static void updateOrDestroy(BlockState oldState, BlockState newState, LevelAccessor level, BlockPos pos, int flags, int updateLimit) {
        if (newState != oldState) {
            if (newState.isAir()) {
                if (!level.isClientSide()) {
                    level.destroyBlock(pos, (flags & UPDATE_SUPPRESS_DROPS) == 0, null, updateLimit);
                }
            } else {
                level.setBlock(pos, newState, flags & ~UPDATE_SUPPRESS_DROPS, updateLimit);
            }
        }
    }

    // ---- states ----

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return this.stateDefinition;
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultBlockState = state;
    }

    public final BlockState defaultBlockState() {
        return this.defaultBlockState;
    }

    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return this.defaultBlockState();
    }

    // ---- identity ----

    public Holder<Block> builtInRegistryHolder() {
        Holder<Block> holder = this.holder;
        if (holder == null) {
            holder = BuiltInRegistries.BLOCK.wrapAsHolder(this);
            if (holder.kind() == Holder.Kind.REFERENCE) {
                this.holder = holder;
            }
        }
        return holder;
    }

    @Override
    public Item asItem() {
        if (this.item == null || this.item == Items.AIR) {
            this.item = Item.byBlock(this);
        }
        return this.item;
    }

    public String getDescriptionId() {
        return this.properties.effectiveDescriptionId();
    }

    public Component getName() {
        return Component.translatable(this.getDescriptionId());
    }

    public float getFriction() {
        return this.friction;
    }

    // ---- player and entity hooks ----

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
    }

    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Minecraft also angers nearby piglins for guarded blocks and emits a block-destroy game
        // event here, while the stub only spawns particles.
        this.spawnDestroyParticles(level, player, pos, state);
        return state;
    }

    protected void spawnDestroyParticles(Level level, Player player, BlockPos pos, BlockState state) {
        level.levelEvent(player, 2001, pos, getId(state));
    }

    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity, ItemStack tool) {
        // Minecraft also awards the mined statistic and adds food exhaustion to the player before
        // dropping, while the stub only drops.
        dropResources(state, level, pos, blockEntity, player, tool);
    }

    // Called after a player broke the block.
    public void destroy(LevelAccessor level, BlockPos pos, BlockState state) {
    }

    public void stepOn(Level level, BlockPos pos, BlockState state, Entity entity) {
    }

    public void fallOn(Level level, BlockState state, BlockPos pos, Entity entity, double fallDistance) {
        entity.causeFallDamage(fallDistance, 1.0F, entity.damageSources().fall());
    }

    public void updateEntityMovementAfterFallOn(BlockGetter level, Entity entity) {
        entity.setDeltaMovement(entity.getDeltaMovement().multiply(1.0, 0.0, 1.0));
    }

    // Called by ServerLevel.tickPrecipitation for the block under falling rain or snow.
    public void handlePrecipitation(BlockState state, net.minecraft.world.level.Level level, BlockPos pos,
                                    net.minecraft.world.level.biome.Biome.Precipitation precipitation) {
    }

    // ---- drops: the block's loot table, data/<ns>/loot_table/blocks/<id>.json; no table, no drop.
    //      Vanilla's own block tables are built in: a minecraft block drops its item. ----

    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity) {
        return getDrops(state, level, pos, blockEntity, null, ItemStack.EMPTY);
    }

    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack tool) {
        Block block = state.getBlock();
        if (block.dropsNothing || state.isAir() || state.getDestroySpeed(level, pos) < 0.0F) {
            return List.of();
        }
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        LootTable table = level.getServer().reloadableRegistries().getLootTable(ResourceKey.create(Registries.LOOT_TABLE, id.withPrefix("blocks/")));
        if (table != LootTable.EMPTY || !id.getNamespace().equals(Identifier.DEFAULT_NAMESPACE)) {
            // The entity, tool and block entity are not passed to the table, unlike the loot
            // parameters Minecraft builds from them.
            return table.getRandomItems(null, level.getRandom());
        }
        // Minecraft drops nothing when a vanilla block has no table, but this fallback gives the
        // block's item instead.
        Item item = block.asItem();
        if (item == null || item == Items.AIR) {
            return List.of();
        }
        return List.of(new ItemStack(item));
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos) {
        if (level instanceof ServerLevel serverLevel) {
            getDrops(state, serverLevel, pos, null).forEach(stack -> popResource(level, pos, stack));
            state.spawnAfterBreak(serverLevel, pos, ItemStack.EMPTY, true);
        }
    }

    public static void dropResources(BlockState state, LevelAccessor level, BlockPos pos, BlockEntity blockEntity) {
        if (level instanceof ServerLevel serverLevel) {
            getDrops(state, serverLevel, pos, blockEntity).forEach(stack -> popResource(serverLevel, pos, stack));
            state.spawnAfterBreak(serverLevel, pos, ItemStack.EMPTY, true);
        }
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack tool) {
        if (level instanceof ServerLevel serverLevel) {
            getDrops(state, serverLevel, pos, blockEntity, entity, tool).forEach(stack -> popResource(level, pos, stack));
            state.spawnAfterBreak(serverLevel, pos, tool, true);
        }
    }

    // Spawns the stack as an item entity near the block's centre.
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        // Nothing checks the block-drops game rule, which Minecraft's popResource obeys.
        if (level.isClientSide() || stack.isEmpty()) {
            return;
        }
        double x = pos.getX() + 0.5 + (level.getRandom().nextDouble() - 0.5) * 0.5;
        double y = pos.getY() + 0.5 + (level.getRandom().nextDouble() - 0.5) * 0.5 - 0.125;
        double z = pos.getZ() + 0.5 + (level.getRandom().nextDouble() - 0.5) * 0.5;
        ItemEntity entity = new ItemEntity(level, x, y, z, stack);
        entity.setDefaultPickUpDelay();
        level.addFreshEntity(entity);
    }

    @Override
    public String toString() {
        var key = BuiltInRegistries.BLOCK.getKey(this);
        return "Block{" + (key == null ? getClass().getSimpleName() : key.toString()) + "}";
    }
}
