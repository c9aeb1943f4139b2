/*
 * Converts NBT tag trees into a compact text form: compounds become {key:value,...}, and lists and
 * typed arrays become [a,b,...]. Numbers use their boxed toString, and strings pass through
 * formatString. serializeTagMap is the entry point. serializeTag(Tag) picks an overload by runtime
 * type, and the compound and list overloads call back into it, so nested tags are walked
 * depth-first. No state is kept between calls.
 */
package com.gmail.theodoresgardner.scienceplugin.scanner;

import com.google.common.annotations.VisibleForTesting;
import com.sk89q.jnbt.ByteArrayTag;
import com.sk89q.jnbt.ByteTag;
import com.sk89q.jnbt.CompoundTag;
import com.sk89q.jnbt.DoubleTag;
import com.sk89q.jnbt.EndTag;
import com.sk89q.jnbt.FloatTag;
import com.sk89q.jnbt.IntArrayTag;
import com.sk89q.jnbt.IntTag;
import com.sk89q.jnbt.ListTag;
import com.sk89q.jnbt.LongArrayTag;
import com.sk89q.jnbt.LongTag;
import com.sk89q.jnbt.ShortTag;
import com.sk89q.jnbt.StringTag;
import com.sk89q.jnbt.Tag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.ParametersAreNonnullByDefault;

/* Utility class for serializing NBT tag collections */
@ParametersAreNonnullByDefault
final class TagSerializer {

    private TagSerializer() {

    }

    /**
     * Keys are written as-is, without quoting or escaping, in the map's iteration order. An empty
     * map yields "{}".
     */
    static String serializeTagMap(Map<String, Tag> tagMap) {
        return "{" + tagMap.entrySet().stream().map(
                entry -> entry.getKey() + ":" + serializeTag(entry.getValue())
        ).collect(Collectors.joining(",")) + "}";
    }

    /**
     * List elements are statically typed as Tag, so the method reference binds to the dispatching
     * serializeTag(Tag) rather than a specific overload. An empty list yields "[]".
     */
    private static String serializeTag(ListTag tag) {
        return "[" + tag.getValue().stream().map(
                TagSerializer::serializeTag
        ).collect(Collectors.joining(",")) + "]";
    }

    /**
     * Typed arrays print as bare decimal lists with no type marker, so a long array {1,2} and an
     * int array {1,2} both become "[1,2]".
     */
    private static String serializeTag(LongArrayTag tag) {
        Collection<String> components = new ArrayList<>();
        for (long value : tag.getValue()) {
            components.add(Long.toString(value));
        }
        return "[" + String.join(",", components) + "]";
    }

    private static String serializeTag(IntArrayTag tag) {
        Collection<String> components = new ArrayList<>();
        for (int value : tag.getValue()) {
            components.add(Integer.toString(value));
        }
        return "[" + String.join(",", components) + "]";
    }

    /**
     * Byte.toString prints signed values, so every element falls in -128..127.
     */
    private static String serializeTag(ByteArrayTag tag) {
        Collection<String> components = new ArrayList<>();
        for (byte value : tag.getValue()) {
            components.add(Byte.toString(value));
        }
        return "[" + String.join(",", components) + "]";
    }

    private static String serializeTag(CompoundTag tag) {
        return serializeTagMap(tag.getValue());
    }

    /**
     * The prefix check is a startsWith, but replace removes every occurrence: "minecraft:a
     * minecraft:b" becomes "a b". A value both starting and ending with a quote has all its quotes
     * escaped, outer ones included, then is re-wrapped: "hi" in quotes becomes "\"hi\"" in quotes.
     * Any other value is returned unquoted and unescaped.
     */
    @VisibleForTesting
    static String formatString(String value) {
        if (value.startsWith("minecraft:")) {
            value = value.replace("minecraft:", "");
        }
        if (value.startsWith("\"") && value.endsWith("\"")) {
            value = "\"" + value.replace("\"", "\\\"") + "\"";
        }
        return value;
    }

    /**
     * Checks run in this order and the first match wins. A DoubleTag of 1.0 gives "1.0" with no
     * suffix. Unrecognized tag classes produce a marker string containing the class name instead
     * of throwing.
     */
    private static String serializeTag(Tag tag) {
        if (tag instanceof DoubleTag || tag instanceof IntTag || tag instanceof LongTag || tag instanceof FloatTag ||
                tag instanceof ShortTag || tag instanceof ByteTag) {
            return tag.getValue().toString();
        }
        if (tag instanceof StringTag) {
            return formatString(((StringTag) tag).getValue());
        }
        if (tag instanceof ByteArrayTag) {
            return serializeTag((ByteArrayTag) tag);
        }
        if (tag instanceof CompoundTag) {
            return serializeTag((CompoundTag) tag);
        }
        if (tag instanceof LongArrayTag) {
            return serializeTag((LongArrayTag) tag);
        }
        if (tag instanceof IntArrayTag) {
            return serializeTag((IntArrayTag) tag);
        }
        if (tag instanceof ListTag) {
            return serializeTag((ListTag) tag);
        }
        if (tag instanceof EndTag) {
            return "endTag";
        }
        return "unknownTagClass-" + tag.getClass().getName();
    }
}
