// Stand-in, not the real jnbt API: each tag holds its value, nothing more.
package com.sk89q.jnbt;

import java.util.List;

public final class ListTag extends Tag {
    public ListTag(List<Tag> value) {
        super(value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Tag> getValue() {
        return (List<Tag>) super.getValue();
    }
}
