// Stand-in, not the real Bukkit API: only what SciencePlugin and the stand-in server call.
package org.bukkit.inventory.meta;

import org.bukkit.block.BlockState;

/** The meta of an item that carries a block, such as a shulker box with its contents. */
public final class BlockStateMeta extends ItemMeta {
    private BlockState blockState;

    public BlockStateMeta(BlockState blockState) {
        this.blockState = blockState;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public void setBlockState(BlockState blockState) {
        this.blockState = blockState;
    }
}
