/*
 * Declares each plugin setting as a Configuration constant with its stored name, default, parser
 * and accepted range. Integer settings are parsed with Ints::tryParse, which returns null for text
 * that is not a number. That null is rejected by the builder's base non-null predicate, so bad
 * text never reaches the range checks. The regex setting stores its text unchanged. The region and
 * material settings parse to immutable sets, and CollectableListener reads those two to decide
 * which chests may be collected and which items are skipped.
 */
package com.gmail.theodoresgardner.scienceplugin.configuration;

import com.gmail.theodoresgardner.scienceplugin.scanner.configuration.RegionKey;
import com.gmail.theodoresgardner.scienceplugin.scanner.configuration.RegionKeys;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.primitives.Ints;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.ParametersAreNonnullByDefault;

import org.bukkit.Material;

@ParametersAreNonnullByDefault
public final class Configurations 
{
    // a regex that can never match anything
    private static final String BLACKLIST_NOTHING_REGEX = "a^";

    /**
     * The accepted range is 1 to 999. For example, "0", "1000" and "ten" all fail validation,
     * while "250" passes.
     */
    public static final Configuration<Integer> CHUNK_LIMIT = Configuration.<Integer>builder()
                                                                         .setDefaultValue(10)
                                                                         .setConfigurationName("chunkLimit")
                                                                         .setDeserializer(Ints::tryParse)
                                                                         .addPredicate(chunkLimit -> chunkLimit > 0)
                                                                         .addPredicate(chunkLimit -> chunkLimit < 1000)
                                                                         .build();

    /**
     * Both bounds are strict, so the accepted range is 6 to 86399 seconds. The Integer is unboxed
     * and widened to long to compare it with the one-day count.
     */
    public static final Configuration<Integer> PERIOD_IN_SECONDS = Configuration.<Integer>builder()
                                                                               .setDefaultValue(60)
                                                                               .setConfigurationName("periodInSeconds")
                                                                               .setDeserializer(Ints::tryParse)
                                                                               .addPredicate(periodInSeconds -> periodInSeconds > 5)
                                                                               .addPredicate(periodInSeconds -> periodInSeconds < TimeUnit.DAYS.toSeconds(1))
                                                                               .build();

    /**
     * Both directions are identity functions, so the stored text is the pattern itself. Only the
     * non-null check applies; whether the text compiles as a regex is not tested here.
     */
    public static final Configuration<String> BLACKLIST_REGEX = Configuration.<String>builder()
                                                                            .setDefaultValue(BLACKLIST_NOTHING_REGEX)
                                                                            .setConfigurationName("blacklistRegex")
                                                                            .setDeserializer(s -> s)
                                                                            .setSerializer(s -> s)
                                                                            .build();

    // ------------------------------------------ batched writing ------------------------------------------

    public static final Configuration<Integer> WRITE_BATCH_LIMIT = Configuration.<Integer>builder()
                                                                                .setDefaultValue(20)
                                                                                .setConfigurationName("writeBatchLimit")
                                                                                .setDeserializer(Ints::tryParse)
                                                                                .addPredicate(writeBatchLimit -> writeBatchLimit > 0)
                                                                                .addPredicate(writeBatchLimit -> writeBatchLimit < 1000)
                                                                                .build();

    /**
     * The same strict bounds as periodInSeconds apply, so 6 to 86399 seconds is accepted and the
     * default is 60.
     */
    public static final Configuration<Integer> WRITE_DELAY_SECONDS = Configuration.<Integer>builder()
                                                                                  .setDefaultValue(60)
                                                                                  .setConfigurationName("writeDelayInSeconds")
                                                                                  .setDeserializer(Ints::tryParse)
                                                                                  .addPredicate(writeDelayInSeconds -> writeDelayInSeconds > 5)
                                                                                  .addPredicate(writeDelayInSeconds -> writeDelayInSeconds < TimeUnit.DAYS.toSeconds(1))
                                                                                  .build();

    /**
     * The text is parsed by RegionKeys.parseKeys, and the default is an empty set. With the
     * default in place, CollectableListener finds no collectable region, so no chest can be
     * collected.
     */
    public static final Configuration<ImmutableSet<RegionKey>> COLLECTABLE_REGIONS = Configuration.<ImmutableSet<RegionKey>>builder()
                                                                                                  .setDefaultValue(ImmutableSet.<RegionKey>of())
                                                                                                  .setConfigurationName("collectableRegions")
                                                                                                  .setDeserializer(RegionKeys::parseKeys)
                                                                                                  .build();

    /**
     * The text is split on commas only, with no trimming. Each piece is looked up by name with
     * Material.getMaterial. One unknown or empty piece makes the whole text parse to null, and
     * the default is used instead.
     */
    public static final Configuration<ImmutableSet<Material>> COLLECTABLE_MATERIAL_BLACKLIST = Configuration.<ImmutableSet<Material>>builder()
                                                                                                            .setDefaultValue(ImmutableSet.<Material>of())
                                                                                                            .setConfigurationName("collectableMaterialBlacklist")
                                                                                                            .setDeserializer(s -> Arrays.stream(s.split(","))
                                                                                                                                        .map(Material::getMaterial)
                                                                                                                                        .collect(Collectors.collectingAndThen(Collectors.toList(),
                                                                                                                                                 materials -> materials.contains(null) ? null : ImmutableSet.copyOf(materials))))
                                                                                                            .build();

    /**
     * Holds the five scalar settings in declaration order. The two set-valued settings, regions
     * and material blacklist, are not in this list.
     */
    public static final ImmutableList<Configuration<?>> ALL_CONFIGURATIONS = ImmutableList.<Configuration<?>>builder()
                                                                                          .add(CHUNK_LIMIT)
                                                                                          .add(PERIOD_IN_SECONDS)
                                                                                          .add(BLACKLIST_REGEX)
                                                                                          .add(WRITE_BATCH_LIMIT)
                                                                                          .add(WRITE_DELAY_SECONDS)
                                                                                          .build(); 

    /**
     * Holds constants only, so the class cannot be instantiated.
     */
    private Configurations() {}
}
