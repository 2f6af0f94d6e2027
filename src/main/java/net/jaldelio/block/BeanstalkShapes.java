package net.jaldelio.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Beanstalk outlines and collision, shaped the way scaffolding shapes its deck and legs. */
public final class BeanstalkShapes {
	/** The stalk column. */
	public static final VoxelShape VISUAL_STEM = Block.box(5.0, 0.0, 5.0, 11.0, 16.0, 11.0);
	/** The walkable deck on top of a segment or leaf. */
	public static final VoxelShape TOP_DECK = Block.box(0.0, 14.0, 0.0, 16.0, 16.0, 16.0);
	public static final VoxelShape STEM_WITH_TOP = Shapes.or(VISUAL_STEM, TOP_DECK);
	/** The outline a leaf is targeted and clicked by. */
	public static final VoxelShape LEAF_TARGET = Block.box(0.0, 12.0, 0.0, 16.0, 16.0, 16.0);

	private BeanstalkShapes() {
	}
}
