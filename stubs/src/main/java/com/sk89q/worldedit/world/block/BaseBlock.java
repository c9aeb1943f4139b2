// Stand-in, not the real WorldEdit API: only what SciencePlugin and the stand-in server call.
package com.sk89q.worldedit.world.block;

import com.sk89q.jnbt.CompoundTag;

public final class BaseBlock {
    private final CompoundTag nbtData;

    public BaseBlock(CompoundTag nbtData) {
        this.nbtData = nbtData;
    }

    /** Null for a block without block NBT. */
    public CompoundTag getNbtData() {
        return nbtData;
    }
}
