/*
 * Walks the WorldGuard regions of every loaded server world and expands each region's bounding box
 * into the chunk coordinates it covers. The result is the sorted, de-duplicated chunk list that
 * the queue stores. The global region is skipped, as is any region whose id fully matches the
 * configured blacklist regex. If the regex does not compile, the error is logged and no chunks are
 * produced at all.
 */
package com.gmail.theodoresgardner.scienceplugin.scanner;

import com.gmail.theodoresgardner.scienceplugin.configuration.Configurations;
import com.gmail.theodoresgardner.scienceplugin.logging.SciencePluginLogger;
import com.gmail.theodoresgardner.scienceplugin.scanner.configuration.ConfigurationStorage;
import com.google.common.collect.ImmutableMap;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.protection.regions.RegionType;

import java.util.Optional;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.annotation.ParametersAreNonnullByDefault;

import org.bukkit.Bukkit;

@ParametersAreNonnullByDefault
final class RealTimeChunkFetcher {
    /**
     * Blocks per chunk side; the scanner also uses this value to turn chunk coordinates back into
     * block coordinates.
     */
    static final int CHUNK_WIDTH = 16;

    Stream<ScannerChunk> findAllChunks() {
        // A world with no region manager adds no chunks; overlapping regions yield the same chunk
        // more than once, and distinct after sorting keeps one of each by equality.
        return getPattern().map(pattern -> Bukkit.getWorlds()
                .stream()
                .map(BukkitAdapter::adapt)
                .flatMap(world -> Optional.ofNullable(WorldGuard.getInstance().getPlatform().getRegionContainer().get(world))
                        .map(RegionManager::getRegions)
                        .orElseGet(ImmutableMap::of)
                        .values()
                        .stream()
                        .filter(protectedRegion -> !RegionType.GLOBAL.equals(protectedRegion.getType()))
                        .filter(protectedRegion -> ! pattern.matcher(protectedRegion.getId()).matches())
                        .flatMap(region -> handleRegion(world, region)))
                .sorted(ScannerChunk::compareTo)
                .distinct())
                .orElseGet(() -> Stream.of());
    }

    /**
     * The regex is compiled on each call, so a changed configuration applies to the next rebuild.
     */
    private static Optional<Pattern> getPattern() {
        String blacklistRegex = ConfigurationStorage.loadConfigurationValue(Configurations.BLACKLIST_REGEX);

        try {
            Pattern pattern = Pattern.compile(blacklistRegex);
            return Optional.of(pattern);
        } catch (PatternSyntaxException exception) {
            SciencePluginLogger.INSTANCE.severe("Could not compile regex. cause:\n" + exception.getMessage());
            return Optional.empty();
        }
    }

    /**
     * floorDiv rounds toward negative infinity, so block 17 maps to chunk 1, block -1 to chunk -1
     * and block -17 to chunk -2, where plain division would give 0 and -1 for the negatives.
     */
    private static int getChunkCoords(int coordinate) {
        return Math.floorDiv(coordinate, CHUNK_WIDTH);
    }

    /**
     * Forms every pairing of the covered x and z chunk columns; a region from block (0,*,0) to
     * (31,*,40) gives x 0..1 and z 0..2, which is six chunks.
     */
    private static Stream<ScannerChunk> handleRegion(World world, ProtectedRegion region) {
        BlockVector3 min = region.getMinimumPoint();
        BlockVector3 max = region.getMaximumPoint();

        IntStream xStream = getChunkCoordinateStream(min.getX(), max.getX());

        return xStream.boxed().flatMap(x ->
                getChunkCoordinateStream(min.getZ(), max.getZ()).boxed().map(z -> ScannerChunk.create(world.getName(), x, z)));
    }

    /**
     * Both ends are inclusive, so a region lying inside one chunk still yields that chunk.
     */
    private static IntStream getChunkCoordinateStream(int min, int max) {
        int chunkMin = getChunkCoords(min);
        int chunkMax = getChunkCoords(max);

        return IntStream.rangeClosed(chunkMin, chunkMax);
    }
}
