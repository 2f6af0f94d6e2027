package net.jaldelio.debris;

import java.util.UUID;
import java.util.random.RandomGenerator;

import net.jaldelio.config.TornadoConfig;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Tornado debris pellet: size, damage, orbit position, spin and the link to its display proxy.
 */
public final class TornadoDebrisPellet {
	private final int id;
	private final float sizeNorm;
	private final float damage;
	private final float heightNorm;
	private float angle;
	/**
	 * Stored as the numeric id from Block.getId; blockState() turns it back into a state.
	 */
	private final int blockStateId;
	private float rotYaw;
	private float rotPitch;
	private float rotRoll;
	private final float spinYaw;
	private final float spinPitch;
	private final float spinRoll;

	/** Entity id of the linked display, or -1 when unlinked; the UUID is tried first when resolving. */
	private int displayEntityId = -1;
	/**
	 * Null when unlinked; it is set and cleared together with displayEntityId.
	 */
	private UUID displayEntityUuid;

	public TornadoDebrisPellet(int id, float sizeNorm, float damage, float heightNorm, float angle, int blockStateId,
			float rotYaw, float rotPitch, float rotRoll, float spinYaw, float spinPitch, float spinRoll) {
		this.id = id;
		this.sizeNorm = sizeNorm;
		this.damage = damage;
		this.heightNorm = heightNorm;
		this.angle = angle;
		this.blockStateId = blockStateId;
		this.rotYaw = rotYaw;
		this.rotPitch = rotPitch;
		this.rotRoll = rotRoll;
		this.spinYaw = spinYaw;
		this.spinPitch = spinPitch;
		this.spinRoll = spinRoll;
	}

	public static TornadoDebrisPellet spawn(int id, float heightNorm, float angle, BlockState blockState,
			RandomGenerator random) {
		// The size is uniform in [0, 1), and damage and display scale are both derived from it.
		float sizeNorm = random.nextFloat();
		float damage = TornadoConfig.debrisDamageForSizeNorm(sizeNorm);
		int blockId = Block.getId(blockState);
		// Starting yaw spans a full turn; pitch and roll start within ±0.675 radians. Spin rates
		// are ±0.055 for yaw and ±0.045 for pitch and roll per unit-multiplier step.
		float rotYaw = random.nextFloat() * Mth.TWO_PI;
		float rotPitch = (random.nextFloat() - 0.5f) * 1.35f;
		float rotRoll = (random.nextFloat() - 0.5f) * 1.35f;
		float spinYaw = (random.nextFloat() - 0.5f) * 0.11f;
		float spinPitch = (random.nextFloat() - 0.5f) * 0.09f;
		float spinRoll = (random.nextFloat() - 0.5f) * 0.09f;
		return new TornadoDebrisPellet(id, sizeNorm, damage, heightNorm, angle, blockId, rotYaw, rotPitch, rotRoll,
				spinYaw, spinPitch, spinRoll);
	}

	public int id() {
		return id;
	}

	public float sizeNorm() {
		return sizeNorm;
	}

	public float damage() {
		return damage;
	}

	/**
	 * A fade of 0 collapses the display to nothing, and 1 gives the full size for this sizeNorm.
	 */
	public float displayScale(float fade) {
		return TornadoConfig.debrisDisplayScaleForSizeNorm(sizeNorm) * fade;
	}

	public float heightNorm() {
		return heightNorm;
	}

	public float angle() {
		return angle;
	}

	public int blockStateId() {
		return blockStateId;
	}

	public float rotYaw() {
		return rotYaw;
	}

	public float rotPitch() {
		return rotPitch;
	}

	public float rotRoll() {
		return rotRoll;
	}

	public void advanceAngle(float delta) {
		// The angle accumulates without wrapping.
		this.angle += delta;
	}

	public void advanceRotation() {
		advanceRotation(1.0f);
	}

	/**
	 * multiplier scales one step; for example, 2 applies twice each spin rate.
	 */
	public void advanceRotation(float multiplier) {
		this.rotYaw += this.spinYaw * multiplier;
		this.rotPitch += this.spinPitch * multiplier;
		this.rotRoll += this.spinRoll * multiplier;
	}

	public BlockState blockState() {
		// An air or missing state falls back to cobblestone, so displays and particles always get
		// a non-air block.
		BlockState state = Block.stateById(blockStateId);
		if (state == null || state.isAir()) {
			return Blocks.COBBLESTONE.defaultBlockState();
		}
		return state;
	}

	public int displayEntityId() {
		return displayEntityId;
	}

	public void setDisplayEntityId(int displayEntityId) {
		this.displayEntityId = displayEntityId;
	}

	public UUID displayEntityUuid() {
		return displayEntityUuid;
	}

	public void setDisplayEntityUuid(UUID displayEntityUuid) {
		this.displayEntityUuid = displayEntityUuid;
	}

	public void clearDisplayLink() {
		// Resetting the id to -1 is what makes sync treat the pellet as unlinked and spawn a new
		// display.
		this.displayEntityId = -1;
		this.displayEntityUuid = null;
	}
}
