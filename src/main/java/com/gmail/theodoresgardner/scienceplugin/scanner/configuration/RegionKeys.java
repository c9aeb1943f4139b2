/*
 * Parses a configuration string of comma-separated world|region pairs into an immutable set of
 * RegionKey.
 */
package com.gmail.theodoresgardner.scienceplugin.scanner.configuration;

import com.google.common.collect.ImmutableSet;

import java.util.stream.Stream;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public final class RegionKeys {

    private RegionKeys() {

    }

    /**
     * "world|spawn,nether|hub,bad" gives two keys. Entries that do not split into exactly two
     * parts are dropped silently, and duplicates collapse. Whitespace is kept, and an empty string
     * yields an empty set.
     */
    public static ImmutableSet<RegionKey> parseKeys(String configValue) {
        return Stream.of(configValue.split(","))
                .map(key -> key.split("\\|"))
                .filter(components -> components.length == 2)
                .map(components -> new RegionKey(components[0], components[1]))
                .collect(ImmutableSet.toImmutableSet());
    }
}
