// Stand-in for Minecraft's BlockState: one immutable, interned state of a block.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public class BlockState extends BlockBehaviour.BlockStateBase {
    private final int globalId;

    public BlockState(Block owner, StateDefinition<Block, BlockState> definition, int index) {
        super(owner, definition, index);
        this.globalId = Block.registerStateId(this);
    }

    // Position in the global block-state id list (what Block.getId returns).
    public int getIdInBlockStateRegistry() {
        return globalId;
    }

    // Matches a Block, TagKey, Holder, HolderSet or ResourceKey (LivingEntity's climbing code calls this form).
    @SuppressWarnings("unchecked")
    public boolean is(Object test) {
        if (test instanceof Block block) {
            return is(block);
        }
        if (test instanceof net.minecraft.tags.TagKey<?> tag) {
            return is((net.minecraft.tags.TagKey<Block>) tag);
        }
        if (test instanceof net.minecraft.core.Holder<?> holder) {
            return is((net.minecraft.core.Holder<Block>) holder);
        }
        if (test instanceof net.minecraft.core.HolderSet<?> set) {
            return is((net.minecraft.core.HolderSet<Block>) set);
        }
        if (test instanceof net.minecraft.resources.ResourceKey<?> key) {
            return is((net.minecraft.resources.ResourceKey<Block>) key);
        }
        return false;
    }

    @Override
    protected BlockState asState() {
        return this;
    }
}
