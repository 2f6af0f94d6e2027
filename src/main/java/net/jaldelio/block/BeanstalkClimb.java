package net.jaldelio.block;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** Whether a living entity is against a beanstalk stalk, which it may then climb like a ladder. */
public final class BeanstalkClimb {
	/** How far beside the stalk an entity still counts as touching it. */
	private static final double TOUCH_MARGIN = 0.1;

	private BeanstalkClimb() {
	}

	public static boolean isTouching(LivingEntity entity) {
		if (entity.isSpectator()) {
			return false;
		}
		Level level = entity.level();
		AABB reach = entity.getBoundingBox().inflate(TOUCH_MARGIN, 0.0, TOUCH_MARGIN);
		AABB stem = BeanstalkShapes.VISUAL_STEM.bounds();
		for (BlockPos pos : BlockPos.betweenClosed(
				Mth.floor(reach.minX), Mth.floor(reach.minY), Mth.floor(reach.minZ),
				Mth.floor(reach.maxX), Mth.floor(reach.maxY), Mth.floor(reach.maxZ))) {
			if (BeanstalkGrowth.isBeanstalkBlock(level.getBlockState(pos)) && reach.intersects(stem.move(pos))) {
				return true;
			}
		}
		return false;
	}
}
