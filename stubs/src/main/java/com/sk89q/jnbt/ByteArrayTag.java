// Stand-in, not the real jnbt API: each tag holds its value, nothing more.
package com.sk89q.jnbt;

public final class ByteArrayTag extends Tag {
    public ByteArrayTag(byte[] value) {
        super(value);
    }

    @Override
    public byte[] getValue() {
        return (byte[]) super.getValue();
    }
}
