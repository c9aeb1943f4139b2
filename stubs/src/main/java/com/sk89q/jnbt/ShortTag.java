// Stand-in, not the real jnbt API: each tag holds its value, nothing more.
package com.sk89q.jnbt;

public final class ShortTag extends Tag {
    public ShortTag(short value) {
        super(value);
    }
}
