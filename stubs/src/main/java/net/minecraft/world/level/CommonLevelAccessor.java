// Stand-in for Minecraft's CommonLevelAccessor: read + write + entity access shared by levels and world-gen views.
package net.minecraft.world.level;

import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface CommonLevelAccessor extends EntityGetter, LevelReader, LevelWriter {
    default boolean isStateAtPosition(BlockPos pos, Predicate<BlockState> predicate) {
        return predicate.test(getBlockState(pos));
    }
}
