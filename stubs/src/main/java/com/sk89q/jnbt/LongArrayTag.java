// Stand-in, not the real jnbt API: each tag holds its value, nothing more.
package com.sk89q.jnbt;

public final class LongArrayTag extends Tag {
    public LongArrayTag(long[] value) {
        super(value);
    }

    @Override
    public long[] getValue() {
        return (long[]) super.getValue();
    }
}
