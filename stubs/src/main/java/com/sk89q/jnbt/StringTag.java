// Stand-in, not the real jnbt API: each tag holds its value, nothing more.
package com.sk89q.jnbt;

public final class StringTag extends Tag {
    public StringTag(String value) {
        super(value);
    }

    @Override
    public String getValue() {
        return (String) super.getValue();
    }
}
