/*
 * Thrown bottle projectile that turns into a pocket cloud where it lands. When it hits something
 * on the server it works out a spawn point, spawns a PocketCloudEntity using the variant carried
 * by its item stack, and removes itself. Clients do nothing on impact.
 */
package net.jaldelio.entity;

import net.jaldelio.block.CloudVariant;
import net.jaldelio.item.BottledCloudItem;
import net.jaldelio.item.ModItems;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ThrownBottledCloud extends ThrowableItemProjectile {
	public ThrownBottledCloud(EntityType<? extends ThrownBottledCloud> type, Level level) {
		super(type, level);
	}

	public ThrownBottledCloud(Level level, LivingEntity owner, ItemStack stack) {
		// This constructor and the next fix the entity type to THROWN_BOTTLED_CLOUD. The first one
		// takes the type from the caller.
		super(ModEntities.THROWN_BOTTLED_CLOUD, owner, level, stack);
	}

	public ThrownBottledCloud(Level level, double x, double y, double z, ItemStack stack) {
		super(ModEntities.THROWN_BOTTLED_CLOUD, x, y, z, level, stack);
	}

	private static CloudVariant variantFromStack(ItemStack stack) {
		Item item = stack.getItem();
		if (item instanceof BottledCloudItem bottledCloudItem) {
			return bottledCloudItem.cloudVariant();
		}

		// Stacks holding any other item fall back to the NORMAL variant.
		return CloudVariant.NORMAL;
	}

	@Override
	protected Item getDefaultItem() {
		return ModItems.BOTTLED_CLOUD;
	}

	@Override
	protected double getDefaultGravity() {
		// Gravity applied to the bottle at each step of its flight.
		return 0.07D;
	}

	@Override
	protected void onHit(HitResult result) {
		super.onHit(result);

		// Spawning happens only on the server; the client copy just runs the base hit handling.
		if (this.level().isClientSide()) {
			return;
		}

		if (this.level() instanceof ServerLevel serverLevel) {
			Vec3 center = result.getLocation();
			// On a hit against a block's top face, the spawn height is moved to the upper surface
			// of that block while keeping the hit's x and z.
			if (result instanceof BlockHitResult blockHit && blockHit.getDirection() == Direction.UP) {
				center = new Vec3(center.x, blockHit.getBlockPos().getY() + 1.0D, center.z);
			}

			PocketCloudEntity.spawn(serverLevel, center, serverLevel.getRandom(), variantFromStack(this.getItem()));
			// The projectile is discarded only after a spawn on a ServerLevel.
			this.discard();
		}
	}
}
