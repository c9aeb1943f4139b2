// Stand-in, not the real jnbt API: each tag holds its value, nothing more.
package com.sk89q.jnbt;

public abstract class Tag {
    private final Object value;

    protected Tag(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
