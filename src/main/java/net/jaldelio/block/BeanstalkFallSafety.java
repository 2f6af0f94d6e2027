/*
 * Decides whether a living entity's fall is absorbed by a beanstalk. Three checks are made in
 * order: the block landed on, the entity touching a climbable beanstalk, and the block the entity
 * stands on. Stalk, plant and leaf blocks all count as beanstalk surfaces.
 */
package net.jaldelio.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class BeanstalkFallSafety {
	private BeanstalkFallSafety() {}

	public static boolean absorbsFall(LivingEntity entity, @Nullable BlockState landingState) {
		// A null landing state skips only this first check, and the other two checks still run.
		if (landingState != null && isBeanstalkSurface(landingState)) {
			return true;
		}
		if (BeanstalkClimb.isTouching(entity)) {
			return true;
		}
		return isStandingOnBeanstalk(entity);
	}

	public static boolean isBeanstalkSurface(BlockState state) {
		return state.is(ModBlocks.BEANSTALK)
				|| state.is(ModBlocks.BEANSTALK_PLANT)
				|| state.is(ModBlocks.BEANSTALK_LEAVES);
	}

	/**
	 * Checks the block the entity counts as standing on first, then the block directly below its
	 * position, so either one being a beanstalk block is enough.
	 */
	private static boolean isStandingOnBeanstalk(LivingEntity entity) {
		BlockPos onPos = entity.getOnPos();
		if (isBeanstalkSurface(entity.level().getBlockState(onPos))) {
			return true;
		}
		BlockPos below = entity.blockPosition().below();
		return isBeanstalkSurface(entity.level().getBlockState(below));
	}
}
