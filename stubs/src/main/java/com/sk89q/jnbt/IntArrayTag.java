// Stand-in, not the real jnbt API: each tag holds its value, nothing more.
package com.sk89q.jnbt;

public final class IntArrayTag extends Tag {
    public IntArrayTag(int[] value) {
        super(value);
    }

    @Override
    public int[] getValue() {
        return (int[]) super.getValue();
    }
}
