// Stand-in for Minecraft's EntityCollisionContext: collision context taken from an entity (or none).
package net.minecraft.world.phys.shapes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;

public class EntityCollisionContext implements CollisionContext {
    static final CollisionContext EMPTY = new EntityCollisionContext(false, -Double.MAX_VALUE, null);

    private final boolean descending;
    private final double entityBottom;
    private final Entity entity;

    protected EntityCollisionContext(boolean descending, double entityBottom, Entity entity) {
        this.descending = descending;
        this.entityBottom = entityBottom;
        this.entity = entity;
    }

    public EntityCollisionContext(Entity entity) {
        this(entity.isDescending(), entity.getY(), entity);
    }

    @Override
    public boolean isDescending() {
        return descending;
    }

    @Override
    public boolean isAbove(VoxelShape shape, BlockPos pos, boolean canAscend) {
        // With no entity this stub returns canAscend, unlike Minecraft's isAbove, which only
        // compares heights, so the empty context (bottom -Double.MAX_VALUE) gives false.
        if (entity == null) {
            return canAscend;
        }
        return entityBottom > pos.getY() + shape.max(Direction.Axis.Y) - 1.0E-5F;
    }

    @Override
    public Entity getEntity() {
        return entity;
    }
}
