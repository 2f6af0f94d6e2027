// Stand-in for Minecraft's BlockBehaviour: block settings (Properties), the overridable hooks, and BlockStateBase.
package net.minecraft.world.level.block.state;

import java.util.function.Function;
import java.util.function.ToIntFunction;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;
    protected final boolean hasCollision;
    protected final float explosionResistance;
    protected final boolean isRandomlyTicking;
    protected final SoundType soundType;
    protected final float friction;
    protected final float speedFactor;
    protected final float jumpFactor;
    protected final boolean dynamicShape;
    protected final boolean dropsNothing;

    public BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.hasCollision = properties.hasCollision;
        this.explosionResistance = properties.explosionResistance;
        this.isRandomlyTicking = properties.isRandomlyTicking;
        this.soundType = properties.soundType;
        this.friction = properties.friction;
        this.speedFactor = properties.speedFactor;
        this.jumpFactor = properties.jumpFactor;
        this.dynamicShape = properties.dynamicShape;
        this.dropsNothing = properties.dropsNothing;
    }

    /**
     * This stub ignores any encoded data and always decodes a block built from default Properties,
     * whereas Minecraft's simpleCodec reads the block's properties through its properties codec.
     */
    public static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
        return MapCodec.unit(() -> factory.apply(Properties.of()));
    }

    protected abstract MapCodec<? extends Block> codec();

    public Properties properties() {
        return properties;
    }

    protected abstract Block asBlock();

    // ---- hooks (called through BlockState) ----

    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
    }

    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
    }

    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, Orientation orientation, boolean movedByPiston) {
    }

    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess scheduledTickAccess, BlockPos pos,
            Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        return state;
    }

    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    protected boolean isRandomlyTicking(BlockState state) {
        return this.isRandomlyTicking;
    }

    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hitResult) {
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    protected void attack(BlockState state, Level level, BlockPos pos, Player player) {
    }

    protected void spawnAfterBreak(BlockState state, ServerLevel level, BlockPos pos, ItemStack tool, boolean dropExperience) {
    }

    protected boolean triggerEvent(BlockState state, Level level, BlockPos pos, int id, int param) {
        return false;
    }

    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
    }

    protected boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
        return state.canBeReplaced() && (context.getItemInHand().isEmpty() || !context.getItemInHand().is(this.asBlock().asItem()));
    }

    protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        return new ItemStack(this.asBlock());
    }

    protected FluidState getFluidState(BlockState state) {
        return Fluids.EMPTY.defaultFluidState();
    }

    protected SoundType getSoundType(BlockState state) {
        return this.soundType;
    }

    // ---- shapes ----

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.block();
    }

    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return this.hasCollision ? state.getShape(level, pos, context) : Shapes.empty();
    }

    protected VoxelShape getInteractionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return Shapes.empty();
    }

    protected VoxelShape getBlockSupportShape(BlockState state, BlockGetter level, BlockPos pos) {
        return this.getCollisionShape(state, level, pos, CollisionContext.empty());
    }

    protected VoxelShape getOcclusionShape(BlockState state) {
        // This stub passes a null level to getShape, where Minecraft passes an empty block getter,
        // so a subclass shape that reads the level fails here.
        return state.canOcclude() ? this.getShape(state, null, BlockPos.ZERO, CollisionContext.empty()) : Shapes.empty();
    }

    public static class Properties {
        Function<BlockState, MapColor> mapColor = state -> MapColor.NONE;
        boolean hasCollision = true;
        SoundType soundType = SoundType.STONE;
        ToIntFunction<BlockState> lightEmission = state -> 0;
        float explosionResistance;
        float destroyTime;
        boolean requiresCorrectToolForDrops;
        boolean isRandomlyTicking;
        float friction = 0.6F;
        float speedFactor = 1.0F;
        float jumpFactor = 1.0F;
        ResourceKey<Block> id;
        boolean dropsNothing;
        boolean canOcclude = true;
        boolean isAir;
        boolean ignitedByLava;
        boolean liquid;
        boolean forceSolidOff;
        boolean forceSolidOn;
        PushReaction pushReaction = PushReaction.NORMAL;
        boolean replaceable;
        boolean dynamicShape;

        private Properties() {
        }

        public static Properties of() {
            return new Properties();
        }

        public static Properties ofFullCopy(BlockBehaviour block) {
            Properties p = ofLegacyCopy(block);
            Properties o = block.properties;
            p.jumpFactor = o.jumpFactor;
            p.isRandomlyTicking = o.isRandomlyTicking;
            p.dropsNothing = o.dropsNothing;
            p.dynamicShape = o.dynamicShape;
            return p;
        }

        public static Properties ofLegacyCopy(BlockBehaviour block) {
            Properties o = block.properties;
            Properties p = new Properties();
            p.destroyTime = o.destroyTime;
            p.explosionResistance = o.explosionResistance;
            p.hasCollision = o.hasCollision;
            p.isRandomlyTicking = o.isRandomlyTicking;
            p.lightEmission = o.lightEmission;
            p.mapColor = o.mapColor;
            p.soundType = o.soundType;
            p.friction = o.friction;
            p.speedFactor = o.speedFactor;
            p.dynamicShape = o.dynamicShape;
            p.canOcclude = o.canOcclude;
            p.isAir = o.isAir;
            p.ignitedByLava = o.ignitedByLava;
            p.liquid = o.liquid;
            p.forceSolidOff = o.forceSolidOff;
            p.forceSolidOn = o.forceSolidOn;
            p.pushReaction = o.pushReaction;
            p.requiresCorrectToolForDrops = o.requiresCorrectToolForDrops;
            p.replaceable = o.replaceable;
            return p;
        }

        public Properties mapColor(MapColor color) {
            this.mapColor = state -> color;
            return this;
        }

        public Properties mapColor(Function<BlockState, MapColor> color) {
            this.mapColor = color;
            return this;
        }

        public Properties noCollision() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        public Properties noOcclusion() {
            this.canOcclude = false;
            return this;
        }

        public Properties friction(float friction) {
            this.friction = friction;
            return this;
        }

        public Properties speedFactor(float speedFactor) {
            this.speedFactor = speedFactor;
            return this;
        }

        public Properties jumpFactor(float jumpFactor) {
            this.jumpFactor = jumpFactor;
            return this;
        }

        public Properties sound(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        public Properties lightLevel(ToIntFunction<BlockState> lightEmission) {
            this.lightEmission = lightEmission;
            return this;
        }

        public Properties strength(float destroyTime, float explosionResistance) {
            return this.destroyTime(destroyTime).explosionResistance(explosionResistance);
        }

        public Properties strength(float strength) {
            return this.strength(strength, strength);
        }

        public Properties instabreak() {
            return this.strength(0.0F);
        }

        public Properties destroyTime(float destroyTime) {
            this.destroyTime = destroyTime;
            return this;
        }

        public Properties explosionResistance(float explosionResistance) {
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        public Properties randomTicks() {
            this.isRandomlyTicking = true;
            return this;
        }

        public Properties dynamicShape() {
            this.dynamicShape = true;
            return this;
        }

        public Properties noLootTable() {
            this.dropsNothing = true;
            return this;
        }

        public Properties air() {
            this.isAir = true;
            return this;
        }

        public Properties requiresCorrectToolForDrops() {
            this.requiresCorrectToolForDrops = true;
            return this;
        }

        public Properties ignitedByLava() {
            this.ignitedByLava = true;
            return this;
        }

        public Properties liquid() {
            this.liquid = true;
            return this;
        }

        public Properties forceSolidOn() {
            this.forceSolidOn = true;
            return this;
        }

        public Properties forceSolidOff() {
            this.forceSolidOff = true;
            return this;
        }

        public Properties pushReaction(PushReaction pushReaction) {
            this.pushReaction = pushReaction;
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        /**
         * This stub ignores the call, whereas Minecraft records that the block spawns no terrain
         * particles.
         */
        public Properties noTerrainParticles() {
            return this;
        }

        public Properties setId(ResourceKey<Block> id) {
            this.id = id;
            return this;
        }

        public ResourceKey<Block> id() {
            return id;
        }

        public String effectiveDescriptionId() {
            // With no id set, this stub returns a fixed fallback string, whereas Minecraft fails
            // because the block id was never set. With an id such as namespace "ns" and path
            // "a/b", the result is "block.ns.a.b".
            return id == null ? "block.unregistered" : "block." + id.identifier().getNamespace() + "." + id.identifier().getPath().replace('/', '.');
        }
    }

    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        protected BlockStateBase(Block owner, StateDefinition<Block, BlockState> definition, int index) {
            super(owner, definition, index);
        }

        protected abstract BlockState asState();

        public Block getBlock() {
            return this.owner;
        }

        public boolean is(Block block) {
            return this.owner == block;
        }

        public boolean is(TagKey<Block> tag) {
            return this.owner.builtInRegistryHolder().is(tag);
        }

        public boolean is(Holder<Block> holder) {
            return holder.value() == this.owner;
        }

        public boolean is(HolderSet<Block> set) {
            return set.contains(this.owner.builtInRegistryHolder());
        }

        public boolean is(ResourceKey<Block> key) {
            return this.owner.builtInRegistryHolder().is(key);
        }

        public boolean isAir() {
            return this.owner.properties.isAir;
        }

        public boolean ignitedByLava() {
            return this.owner.properties.ignitedByLava;
        }

        public boolean canBeReplaced() {
            return this.owner.properties.replaceable;
        }

        public boolean canBeReplaced(BlockPlaceContext context) {
            return this.owner.canBeReplaced(asState(), context);
        }

        public boolean canOcclude() {
            return this.owner.properties.canOcclude;
        }

        public PushReaction getPistonPushReaction() {
            return this.owner.properties.pushReaction;
        }

        public int getLightEmission() {
            return this.owner.properties.lightEmission.applyAsInt(asState());
        }

        public MapColor getMapColor(BlockGetter level, BlockPos pos) {
            return this.owner.properties.mapColor.apply(asState());
        }

        public float getDestroySpeed(BlockGetter level, BlockPos pos) {
            return this.owner.properties.destroyTime;
        }

        public SoundType getSoundType() {
            return this.owner.getSoundType(asState());
        }

        public FluidState getFluidState() {
            return this.owner.getFluidState(asState());
        }

        public boolean isRandomlyTicking() {
            return this.owner.isRandomlyTicking(asState());
        }

        public boolean hasBlockEntity() {
            return this.owner instanceof EntityBlock;
        }

        // ---- shapes ----

        public VoxelShape getShape(BlockGetter level, BlockPos pos) {
            return this.getShape(level, pos, CollisionContext.empty());
        }

        public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) {
            return this.owner.getShape(asState(), level, pos, context);
        }

        public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
            return this.owner.getCollisionShape(asState(), level, pos, CollisionContext.empty());
        }

        public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) {
            return this.owner.getCollisionShape(asState(), level, pos, context);
        }

        public VoxelShape getInteractionShape(BlockGetter level, BlockPos pos) {
            return this.owner.getInteractionShape(asState(), level, pos);
        }

        public VoxelShape getBlockSupportShape(BlockGetter level, BlockPos pos) {
            return this.owner.getBlockSupportShape(asState(), level, pos);
        }

        public boolean isSolidRender() {
            return this.canOcclude() && Block.isShapeFullBlock(this.owner.getOcclusionShape(asState()));
        }

        public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction direction) {
            return this.getBlockSupportShape(level, pos).isFaceFull(direction);
        }

        // Solid as Minecraft's legacy rule: forced, or a collision shape that is big or full height.
        public boolean isSolid() {
            Block.Properties p = this.owner.properties;
            if (p.forceSolidOn) {
                return true;
            }
            if (p.forceSolidOff) {
                return false;
            }
            // This stub recomputes the result on every call and passes a null level, whereas
            // Minecraft computes it once per state with an empty block getter, so a collision
            // shape that reads the level fails here.
            VoxelShape shape = this.owner.getCollisionShape(asState(), null, BlockPos.ZERO, CollisionContext.empty());
            if (shape.isEmpty()) {
                return false;
            }
            AABB box = shape.bounds();
            return box.getSize() >= 0.7291666666666666 || box.getYsize() >= 1.0;
        }

        public boolean blocksMotion() {
            // This stub equals isSolid for every block, whereas Minecraft's version also returns
            // false for cobweb and bamboo sapling.
            return this.isSolid();
        }

        public boolean canSurvive(LevelReader level, BlockPos pos) {
            return this.owner.canSurvive(asState(), level, pos);
        }

        // ---- behaviour (called by the level and players) ----

        public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
            this.owner.onPlace(asState(), level, pos, oldState, movedByPiston);
        }

        public void affectNeighborsAfterRemoval(ServerLevel level, BlockPos pos, boolean movedByPiston) {
            this.owner.affectNeighborsAfterRemoval(asState(), level, pos, movedByPiston);
        }

        public void handleNeighborChanged(Level level, BlockPos pos, Block neighborBlock, Orientation orientation, boolean movedByPiston) {
            this.owner.neighborChanged(asState(), level, pos, neighborBlock, orientation, movedByPiston);
        }

        public BlockState updateShape(LevelReader level, ScheduledTickAccess scheduledTickAccess, BlockPos pos, Direction direction,
                BlockPos neighborPos, BlockState neighborState, RandomSource random) {
            return this.owner.updateShape(asState(), level, scheduledTickAccess, pos, direction, neighborPos, neighborState, random);
        }

        public void tick(ServerLevel level, BlockPos pos, RandomSource random) {
            this.owner.tick(asState(), level, pos, random);
        }

        public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
            this.owner.randomTick(asState(), level, pos, random);
        }

        public void entityInside(Level level, BlockPos pos, Entity entity) {
            this.owner.entityInside(asState(), level, pos, entity);
        }

        public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hitResult) {
            return this.owner.useItemOn(stack, asState(), level, hitResult.getBlockPos(), player, hand, hitResult);
        }

        public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hitResult) {
            return this.owner.useWithoutItem(asState(), level, hitResult.getBlockPos(), player, hitResult);
        }

        public void attack(Level level, BlockPos pos, Player player) {
            this.owner.attack(asState(), level, pos, player);
        }

        public void spawnAfterBreak(ServerLevel level, BlockPos pos, ItemStack tool, boolean dropExperience) {
            this.owner.spawnAfterBreak(asState(), level, pos, tool, dropExperience);
        }

        public boolean triggerEvent(Level level, BlockPos pos, int id, int param) {
            return this.owner.triggerEvent(asState(), level, pos, id, param);
        }
    }
}
