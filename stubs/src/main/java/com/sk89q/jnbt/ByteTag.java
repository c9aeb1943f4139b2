// Stand-in, not the real jnbt API: each tag holds its value, nothing more.
package com.sk89q.jnbt;

public final class ByteTag extends Tag {
    public ByteTag(byte value) {
        super(value);
    }
}
