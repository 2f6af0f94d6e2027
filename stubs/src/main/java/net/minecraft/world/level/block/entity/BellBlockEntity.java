// Stand-in for Minecraft's BellBlockEntity: a bell's shake animation, nearby-entity list and raider resonance.
package net.minecraft.world.level.block.entity;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class BellBlockEntity extends BlockEntity {
    private static final int DURATION = 50;
    private static final int GLOW_DURATION = 60;
    private static final int MIN_TICKS_BETWEEN_SEARCHES = 60;
    private static final int MAX_RESONATION_TICKS = 40;
    private static final int TICKS_BEFORE_RESONATION = 5;
    private static final int SEARCH_RADIUS = 48;
    private static final int HEARING_RADIUS = 32;
    private static final int HIGHLIGHT_RAIDERS_RADIUS = 48;
    private static final TagKey<EntityType<?>> RAIDERS = TagKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace("raiders"));
    private static final SoundEvent BELL_RESONATE = SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("block.bell.resonate"));

    private long lastRingTimestamp;
    public int ticks;
    public boolean shaking;
    public Direction clickDirection;
    private List<LivingEntity> nearbyEntities;
    private boolean resonating;
    private int resonationTicks;

    public BellBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.BELL, pos, state);
    }

    @Override
    public boolean triggerEvent(int id, int param) {
        if (id == 1) {
            this.updateEntities();
            this.resonationTicks = 0;
            this.clickDirection = Direction.from3DDataValue(param);
            this.ticks = 0;
            this.shaking = true;
            return true;
        }
        return super.triggerEvent(id, param);
    }

    private static void tick(Level level, BlockPos pos, BlockState state, BellBlockEntity bell, ResonationEndAction onResonationEnd) {
        if (bell.shaking) {
            bell.ticks++;
        }
        if (bell.ticks >= DURATION) {
            bell.shaking = false;
            bell.ticks = 0;
        }
        if (bell.ticks >= TICKS_BEFORE_RESONATION && bell.resonationTicks == 0 && areRaidersNearby(pos, bell.nearbyEntities)) {
            bell.resonating = true;
            level.playSound(null, pos, BELL_RESONATE, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
        if (bell.resonating) {
            if (bell.resonationTicks < MAX_RESONATION_TICKS) {
                bell.resonationTicks++;
            } else {
                onResonationEnd.run(level, pos, bell.nearbyEntities);
                bell.resonating = false;
            }
        }
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, BellBlockEntity bell) {
        // The client end action does nothing here; Minecraft's client tick spawns particles around
        // the highlighted raiders when resonance ends.
        tick(level, pos, state, bell, (l, p, entities) -> {
        });
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, BellBlockEntity bell) {
        tick(level, pos, state, bell, BellBlockEntity::makeRaidersGlow);
    }

    // Rings the bell: the level's block event reaches triggerEvent, which refreshes the nearby entities.
    public void onHit(Direction direction) {
        BlockPos pos = this.getBlockPos();
        this.clickDirection = direction;
        if (this.shaking) {
            this.ticks = 0;
        } else {
            this.shaking = true;
        }
        if (this.level != null) {
            this.level.blockEvent(pos, this.getBlockState().getBlock(), 1, direction.get3DDataValue());
        }
    }

    private void updateEntities() {
        if (this.level == null) {
            return;
        }
        BlockPos pos = this.getBlockPos();
        if (this.level.getGameTime() > this.lastRingTimestamp + MIN_TICKS_BETWEEN_SEARCHES || this.nearbyEntities == null) {
            this.lastRingTimestamp = this.level.getGameTime();
            AABB area = new AABB(pos).inflate(SEARCH_RADIUS);
            // Only the list is refreshed here; Minecraft also stores the time the bell was heard
            // in the brain of each living entity within 32 blocks, and villagers react to that
            // memory.
            this.nearbyEntities = this.level.getEntitiesOfClass(LivingEntity.class, area);
        }
    }

    private static boolean areRaidersNearby(BlockPos pos, List<LivingEntity> nearbyEntities) {
        if (nearbyEntities == null) {
            return false;
        }
        for (LivingEntity entity : nearbyEntities) {
            if (entity.isAlive() && !entity.isRemoved() && pos.closerToCenterThan(entity.position(), HEARING_RADIUS) && isRaider(entity)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isRaider(LivingEntity entity) {
        return BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(entity.getType()).is(RAIDERS);
    }

    private static void makeRaidersGlow(Level level, BlockPos pos, List<LivingEntity> nearbyEntities) {
        if (nearbyEntities == null) {
            return;
        }
        for (LivingEntity entity : nearbyEntities) {
            if (entity.isAlive() && !entity.isRemoved() && pos.closerToCenterThan(entity.position(), HIGHLIGHT_RAIDERS_RADIUS) && isRaider(entity)) {
                entity.addEffect(new MobEffectInstance(MobEffects.GLOWING, GLOW_DURATION));
            }
        }
    }

    @FunctionalInterface
    interface ResonationEndAction {
        void run(Level level, BlockPos pos, List<LivingEntity> nearbyEntities);
    }
}
