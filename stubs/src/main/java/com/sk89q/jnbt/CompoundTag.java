// Stand-in, not the real jnbt API: each tag holds its value, nothing more.
package com.sk89q.jnbt;

import java.util.Map;

public final class CompoundTag extends Tag {
    public CompoundTag(Map<String, Tag> value) {
        super(value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Tag> getValue() {
        return (Map<String, Tag>) super.getValue();
    }
}
