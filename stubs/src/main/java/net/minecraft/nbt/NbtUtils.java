// Stand-in for Minecraft's NbtUtils: block states to/from NBT ({Name, Properties}) and the data version stamp.
package net.minecraft.nbt;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class NbtUtils {
    // Minecraft 1.21.11's data version.
    public static final int CURRENT_DATA_VERSION = 4671;

    private NbtUtils() {
    }

    public static CompoundTag writeBlockState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        tag.putString("Name", id == null ? "minecraft:air" : id.toString());
        CompoundTag properties = new CompoundTag();
        for (Property<?> property : state.getProperties()) {
            properties.putString(property.getName(), valueName(state, property));
        }
        if (!properties.isEmpty()) {
            tag.put("Properties", properties);
        }
        return tag;
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> property) {
        return property.getName(state.getValue(property));
    }

    /**
     * Vanilla also takes a HolderGetter<Block> to look the block up; this stub always uses
     * BuiltInRegistries.BLOCK.
     */
    public static BlockState readBlockState(CompoundTag tag) {
        Identifier id = Identifier.tryParse(tag.getStringOr("Name", "minecraft:air"));
        Block block = id == null ? null : BuiltInRegistries.BLOCK.getValue(id);
        if (block == null) {
            block = BuiltInRegistries.BLOCK.getValue(Identifier.withDefaultNamespace("air"));
        }
        BlockState state = block.defaultBlockState();
        CompoundTag properties = tag.getCompoundOrEmpty("Properties");
        for (Property<?> property : state.getProperties()) {
            String raw = properties.getStringOr(property.getName(), null);
            if (raw != null) {
                state = withValue(state, property, raw);
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String raw) {
        return property.getValue(raw).map(v -> state.setValue(property, v)).orElse(state);
    }

    public static CompoundTag addCurrentDataVersion(CompoundTag tag) {
        tag.putInt("DataVersion", CURRENT_DATA_VERSION);
        return tag;
    }

    public static int getDataVersion(CompoundTag tag, int fallback) {
        return tag.getIntOr("DataVersion", fallback);
    }
}
